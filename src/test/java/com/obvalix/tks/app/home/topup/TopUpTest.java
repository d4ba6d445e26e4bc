/*
 * Robolectric tests cover the home menu grid and the card top-up path. That path runs from the
 * wallet list in CommodityPayActivity through PayOptionsActivity and PayDetailsActivity to
 * PaySuccessActivity. Each test signs in through AppRule, reads the menu with menu and cells, and
 * reaches a wallet's pay options with topUp, row and pay. The pay tests then choose an amount and
 * a way to pay, check the order number's prefix and the fee on the details screen, and read the
 * result screen. Fees and totals are compared as shown text, so a change in formatting breaks them
 * as surely as a change in arithmetic.
 */
package com.obvalix.tks.app.home.topup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bestpay.app.PaymentTask;
import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.pay.PaySuccessActivity;
import com.obvalix.tks.app.home.activity.BusinessDetailsActivity;
import com.obvalix.tks.app.home.activity.CommodityPayActivity;
import com.obvalix.tks.app.home.activity.PayDetailsActivity;
import com.obvalix.tks.app.home.activity.PayOptionsActivity;
import com.obvalix.tks.app.home.activity.SafetyCampusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home menu and the card top-up (首页 → 卡充值) through to the payment result.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theMenuShowsTheKeptEntriesAndATapOpensTheirScreen() {
        TabhostFragmentActivity tabs = AppRule.signIn();
        GridView grid = menu(tabs);
        // 宿舍管理 has no known code, 家校互动 is not shown, and the second 校园缴费 is not of type 1
        assertEquals(Arrays.asList("卡充值", "我的钱包", "通知公告", "校园公话", "平安校园", "校园缴费", "考勤", "智慧校园"), cells(grid));
        // tap returns the Intent of the screen it started. Reading it with getNextStartedActivity
        // removes it from the shadow's queue, so each later tap sees only its own.
        assertEquals(CommodityPayActivity.class.getName(), tap(tabs, grid, "卡充值").getComponent().getClassName());
        // both need ordering: 平安校园 is ordered, 考勤 is not
        assertEquals(SafetyCampusActivity.class.getName(), tap(tabs, grid, "平安校园").getComponent().getClassName());
        assertEquals(BusinessDetailsActivity.class.getName(), tap(tabs, grid, "考勤").getComponent().getClassName());
    }

    /**
     * Signing in with a second account, by phone number and password, drops 平安校园, 考勤 and 智慧校园 from
     * the menu.
     */
    @Test
    public void theStudentsFlagsKeepThePublicPhoneAndLeaveOutSafeCampus() {
        // 周小华: call flag 1, gate flag 0, no attendance, no CP org
        assertEquals(Arrays.asList("卡充值", "我的钱包", "通知公告", "校园公话", "校园缴费"),
                cells(menu(AppRule.signIn("13800000008", "123456"))));
    }

    @Test
    public void aTileTopUpThroughAllinpayEndsUnpaid() {
        CommodityPayActivity wallets = topUp(AppRule.signIn());
        RecyclerView list = wallets.findViewById(R.id.mRecyclerView);
        // A balance must show exactly two decimals: digits, a dot, then two digits.
        assertTrue(balance(row(list, "超市钱包")).matches("\\d+\\.\\d\\d"));
        PayOptionsActivity options = pay(wallets, row(list, "餐费钱包"));
        assertEquals("餐费钱包", AppRule.text(options, R.id.commodity_pay_item_name));
        // the shop's logo replaces the layout's
        Bitmap placeholder = ((BitmapDrawable) options.getDrawable(R.drawable.prepaid_shops)).getBitmap();
        ImageView logo = options.findViewById(R.id.commodity_logo);
        // The layout's placeholder bitmap is compared pixel by pixel with sameAs, and the wait
        // ends once the logo shows any other bitmap, that is, the shop's logo has arrived.
        AppRule.waitFor(() -> !((BitmapDrawable) logo.getDrawable()).getBitmap().sameAs(placeholder));
        GridView tiles = options.findViewById(R.id.commodity_pay_dialog_gridview);
        // Tile position 3 is the ￥100 face value picked below.
        assertEquals("￥100", tile(tiles, 3));
        assertEquals(View.VISIBLE, options.findViewById(R.id.commodity_pay_dialog_tl_ll).getVisibility());
        // This shop offers 通联 and has it preselected, so confirming needs no way chosen.
        assertTrue(options.findViewById(R.id.tl_pay_button).isSelected());
        // Position and id are both 3; no view is passed.
        tiles.performItemClick(null, 3, 3);
        AppRule.click(options, R.id.dialog_affirm);

        PayDetailsActivity details = AppRule.next(options, PayDetailsActivity.class);
        String order = AppRule.text(details, R.id.pay_details_order_number);
        // The prefix names the way: TL here, YZF for 翼支付 and WX for WeChat in the other tests.
        assertTrue(order.startsWith("TL"));
        // 3‰ fee on ￥100
        assertEquals(Arrays.asList("一卡通充值", "￥ 100.00", "￥ 0.30", "￥ 100.30"), texts(details,
                R.id.pay_details_type, R.id.pay_details_money, R.id.pay_details_factorage, R.id.pay_details_amount));
        AppRule.click(details, R.id.pay_details_pay);

        PaySuccessActivity result = AppRule.next(details, PaySuccessActivity.class);
        // The 通联 path reports 提交失败 with the same order number, so the order stays unpaid.
        assertEquals(Arrays.asList("提交失败", order, "通联支付", "餐费钱包"), texts(result,
                R.id.pay_success_payback, R.id.pay_success_num, R.id.pay_success_way, R.id.pay_success_merchant));
    }

    @Test
    public void aTypedAmountNeedsAWayAndKeepsItsLastFenAndBestpayCanEndPaid() throws Exception {
        CommodityPayActivity wallets = topUp(AppRule.signIn());
        PayOptionsActivity options = pay(wallets, row(wallets.findViewById(R.id.mRecyclerView), "超市钱包"));
        // this shop takes no 通联 and sets no default way
        assertEquals(View.GONE, options.findViewById(R.id.commodity_pay_dialog_tl_ll).getVisibility());
        // With nothing typed, confirming stops at the amount check before the way is looked at.
        AppRule.click(options, R.id.dialog_affirm);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        EditText money = options.findViewById(R.id.commodity_pay_dialog_money);
        // a pasted "2.9" would make a second dot: refused
        for (String typed : new String[]{"0", ".", "2.9", "2", "9", "9"}) {
            // Appended one at a time: "0" and "." give "0.", "2.9" is refused, "2" and "9" give
            // "0.29", and the final "9" does not land, as the assert below shows.
            money.append(typed);
        }
        assertEquals("0.29", money.getText().toString());
        // clickLater is needed because the confirm button was pressed just before.
        clickLater(options, R.id.dialog_affirm);
        // An amount alone is not enough, since this shop sets no default way.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        clickLater(options, R.id.commodity_pay_dialog_yzf_ll);
        clickLater(options, R.id.dialog_affirm);

        PayDetailsActivity details = AppRule.next(options, PayDetailsActivity.class);
        String order = AppRule.text(details, R.id.pay_details_order_number);
        assertTrue(order.startsWith("YZF"));
        // 翼支付 carries no fee here, so the total equals the amount, 0.29.
        assertEquals(Arrays.asList("￥ 0.29", "￥ 0.00", "￥ 0.29"),
                texts(details, R.id.pay_details_money, R.id.pay_details_factorage, R.id.pay_details_amount));
        // test only: the cashier stand-in answers paid
        Field task = PayDetailsActivity.class.getDeclaredField("mPaymentTask");
        // setAccessible lets the test write the activity's payment task field whatever its
        // declared access.
        task.setAccessible(true);
        // The replacement's pay skips the cashier and answers at once with request code 1000 and
        // RESULT_OK, which the details screen then handles as a paid order.
        task.set(details, new PaymentTask(details) {
            @Override
            public void pay(String params) {
                shadowOf(details).callOnActivityResult(1000, Activity.RESULT_OK, null);
            }
        });
        AppRule.click(details, R.id.pay_details_pay);

        PaySuccessActivity result = AppRule.next(details, PaySuccessActivity.class);
        // A paid result shows 提交成功, the same order number, the way 翼支付 and the amount.
        assertEquals(Arrays.asList("提交成功", order, "翼支付", "￥ 0.29"), texts(result,
                R.id.pay_success_payback, R.id.pay_success_num, R.id.pay_success_way, R.id.pay_success_amount));
    }

    @Test
    public void weChatFindsNoWeChatAndItsResultAddsAmountAndFee() {
        CommodityPayActivity wallets = topUp(AppRule.signIn());
        PayOptionsActivity options = pay(wallets, row(wallets.findViewById(R.id.mRecyclerView), "餐费钱包"));
        // WeChat is chosen first; tile 0, clicked next, sets the amount to ￥10.
        clickLater(options, R.id.commodity_pay_dialog_wx_ll);
        ((GridView) options.findViewById(R.id.commodity_pay_dialog_gridview)).performItemClick(null, 0, 0);
        clickLater(options, R.id.dialog_affirm);

        PayDetailsActivity details = AppRule.next(options, PayDetailsActivity.class);
        // ￥10 at the 6‰ fee gives 0.06, so the total is 10.06.
        assertTrue(AppRule.text(details, R.id.pay_details_order_number).startsWith("WX"));
        // 6‰ fee on ￥10
        assertEquals(Arrays.asList("￥ 10.00", "￥ 0.06", "￥ 10.06"),
                texts(details, R.id.pay_details_money, R.id.pay_details_factorage, R.id.pay_details_amount));
        AppRule.click(details, R.id.pay_details_pay);
        // No WeChat app is installed under Robolectric, so paying stops at this toast.
        AppRule.waitForToast("请先安装微信！");

        // no WeChat result reaches this app; the result screen, given this order, shows amount plus fee
        Intent paid = new Intent(details.getIntent()).setClass(details, PaySuccessActivity.class).putExtra("payBack", 1);
        // setup takes the activity through create, start and resume, so its views are filled
        // before they are read.
        PaySuccessActivity result = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
        // The amount 10.00 plus the 0.06 fee gives 10.06.
        assertEquals("￥ 10.06", AppRule.text(result, R.id.pay_success_amount));
    }

    @Test
    public void aFrozenCardMayNotBeToppedUpAndAWalletNoShopSellsHasNoPayButton() {
        // The second account's card is frozen.
        CommodityPayActivity wallets = topUp(AppRule.signIn("13800000008", "123456"));
        RecyclerView list = wallets.findViewById(R.id.mRecyclerView);
        View water = row(list, "水费钱包");
        assertEquals("15.00", balance(water));
        // The water wallet has a balance of 15.00, but its 充值 button is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, water.findViewById(R.id.commodity_pay_item_pay).getVisibility());
        row(list, "餐费钱包").findViewById(R.id.commodity_pay_item_pay).performClick();
        assertEquals("此卡状态不可充值", ShadowToast.getTextOfLatestToast());
        // No screen was started, so a frozen card stops at the toast.
        assertNull(shadowOf(wallets).getNextStartedActivity());
    }

    /** The home tab's menu grid, once the menu has come. */
    private static GridView menu(TabhostFragmentActivity tabs) {
        GridView grid = tabs.findViewById(R.id.child_menu_gridview);
        // Waits until the adapter exists and holds at least one cell.
        AppRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is the cell's name as a String.
            names.add((String) grid.getAdapter().getItem(i));
        }
        return names;
    }

    /** Taps the named cell and gives the screen it starts. */
    private static Intent tap(Activity tabs, GridView grid, String name) {
        int position = cells(grid).indexOf(name);
        grid.performItemClick(null, position, position);
        return shadowOf(tabs).getNextStartedActivity();
    }

    /** 首页 → 卡充值, with the card's wallets listed. */
    private static CommodityPayActivity topUp(TabhostFragmentActivity tabs) {
        GridView grid = menu(tabs);
        int position = cells(grid).indexOf("卡充值");
        grid.performItemClick(null, position, position);
        CommodityPayActivity wallets = AppRule.next(tabs, CommodityPayActivity.class);
        RecyclerView list = wallets.findViewById(R.id.mRecyclerView);
        // Waits for laid-out rows, since row searches only children that are attached.
        AppRule.waitFor(() -> list.getChildCount() > 0);
        return wallets;
    }

    private static View row(RecyclerView list, String wallet) {
        // Only rows attached to the RecyclerView are searched, so a wallet scrolled off screen
        // counts as absent and fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (wallet.equals(((TextView) row.findViewById(R.id.commodity_pay_item_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no wallet " + wallet);
    }

    private static String balance(View row) {
        return ((TextView) row.findViewById(R.id.commodity_pay_item_balance)).getText().toString();
    }

    /** Taps the row's 充值, which must be shown. */
    private static PayOptionsActivity pay(CommodityPayActivity wallets, View row) {
        View pay = row.findViewById(R.id.commodity_pay_item_pay);
        // Fails at once if the button is hidden, as it is for a wallet no shop sells.
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        return AppRule.next(wallets, PayOptionsActivity.class);
    }

    private static String tile(GridView tiles, int position) {
        ListAdapter adapter = tiles.getAdapter();
        // A null convertView makes the adapter inflate a fresh cell, which is read only for its
        // face value text.
        return ((TextView) adapter.getView(position, null, tiles).findViewById(R.id.face_value)).getText().toString();
    }

    /** Clicks after xUtils' guard against a second click within 300 ms has passed. */
    private static void clickLater(Activity activity, int id) {
        try {
            // 350 ms leaves a 50 ms margin over the 300 ms window.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
        AppRule.click(activity, id);
    }

    private static List<String> texts(Activity activity, int... ids) {
        // Texts come back in the order the ids were given, to match the expected lists.
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(AppRule.text(activity, id));
        }
        return texts;
    }
}
