package com.obvalix.tks.app.home.phone;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.pay.PaySuccessActivity;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.home.activity.CallChargingRecordsActivity;
import com.obvalix.tks.app.home.activity.CallRecordsActivity;
import com.obvalix.tks.app.home.activity.CampusPublicPhoneActivity;
import com.obvalix.tks.app.home.activity.PayDetailsActivity;
import com.obvalix.tks.app.home.activity.PublicPhoneChargingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static com.obvalix.tks.app.AppRule.click;
import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.setting;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.waitFor;
import static com.obvalix.tks.app.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 校园公话 from the home menu: the call card, its top-up, and the top-up and call records.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusPhoneTest {

    @Rule
    public AppRule app = new AppRule();

    /** Clicks a view after a pause, as a user does: xUtils drops a click within 300 ms of the last one, app-wide. */
    public static void press(Activity activity, int id) throws InterruptedException {
        Thread.sleep(350);
        click(activity, id);
    }


    /** Signs in and taps the home menu cell with this name. */
    public static <T extends Activity> T openMenu(String name, Class<T> screen) {
        return tap(AppRule.signIn(), name, screen);
    }

    /** Waits for the home menu and the student's card, and taps the menu cell with this name. */
    public static <T extends Activity> T tap(TabhostFragmentActivity tabs, String name, Class<T> screen) {
        GridView grid = tabs.getCurrentFragment().getView().findViewById(R.id.child_menu_gridview);
        waitFor(() -> cell(grid, name) >= 0 && setting("student_card_physics_no") != null);
        int i = cell(grid, name);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return next(tabs, screen);
    }

    /** Picks the student at this place of the list the home title offers. */
    public static void pickStudent(TabhostFragmentActivity tabs, int index) throws InterruptedException {
        press(tabs, R.id.activity_tltle_operation);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
        settle();
    }

    private static int cell(GridView grid, String name) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (name.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Lets the views lay out (frames run on the main looper's clock). */
    public static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A view in the row at a position of the list, scrolled into sight. */
    public static View view(RecyclerView list, int position, int id) {
        settle();
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The text of a view in the row at a position of the list. */
    public static String row(RecyclerView list, int position, int id) {
        return ((TextView) view(list, position, id)).getText().toString();
    }

    /** The rows of records a list holds (without its header and footer). */
    static int rows(RecyclerView list) {
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Scrolls the list to its end as a finger does, and waits until it holds that many rows. */
    static void scrollToEnd(RecyclerView list, int rows) {
        settle();
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        waitFor(() -> rows(list) == rows);
        settle();
    }

    /** The fen of records (days from today) of this month and of this year, as yuan "x.xx". */
    private static String[] totals(int[][] dayAndFen) {
        LocalDate today = LocalDate.now();
        int month = 0, year = 0;
        for (int[] record : dayAndFen) {
            LocalDate day = today.plusDays(record[0]);
            if (day.getYear() == today.getYear()) {
                year += record[1];
                month += day.getMonth() == today.getMonth() ? record[1] : 0;
            }
        }
        return new String[]{String.format(Locale.US, "￥ %.2f", month / 100.0), String.format(Locale.US, "￥ %.2f", year / 100.0)};
    }

    @Test
    public void topUpOfTheCallCardGoesOnToPayment() throws InterruptedException {
        CampusPublicPhoneActivity phone = openMenu("校园公话", CampusPublicPhoneActivity.class);
        waitFor(() -> text(phone, R.id.campus_call_card).equals("卡号：10000001"));
        // 15.00 opening + 120.00 topped up − 6.00 of calls
        assertEquals("129.00", text(phone, R.id.campus_call_balance));

        press(phone, R.id.campus_call_charging);
        PublicPhoneChargingActivity charging = next(phone, PublicPhoneChargingActivity.class);
        GridView tiles = charging.findViewById(R.id.commodity_pay_dialog_gridview);
        waitFor(() -> tiles.getAdapter() != null);
        assertEquals("校园公话", text(charging, R.id.commodity_pay_item_name));
        assertEquals(5, tiles.getAdapter().getCount());
        assertEquals("￥100", ((TextView) tiles.getAdapter().getView(4, null, tiles).findViewById(R.id.face_value)).getText().toString());
        // the school's call merchant takes 通联 and 微信, and 微信 is its preset way
        assertEquals(View.VISIBLE, charging.findViewById(R.id.commodity_pay_dialog_tl_ll).getVisibility());
        assertEquals(View.GONE, charging.findViewById(R.id.commodity_pay_dialog_yzf_ll).getVisibility());
        assertTrue(charging.findViewById(R.id.wx_pay_button).isSelected());

        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        press(charging, R.id.commodity_pay_dialog_tl_ll);
        press(charging, R.id.dialog_affirm);
        PayDetailsActivity details = next(charging, PayDetailsActivity.class);
        assertTrue(text(details, R.id.pay_details_order_number).startsWith("TL"));
        assertEquals("￥ 20.00", text(details, R.id.pay_details_money));
        assertEquals("￥ 0.06", text(details, R.id.pay_details_factorage));
        assertEquals("￥ 20.06", text(details, R.id.pay_details_amount));

        press(details, R.id.pay_details_pay);
        PaySuccessActivity result = next(details, PaySuccessActivity.class);
        assertEquals("校园公话", text(result, R.id.pay_success_merchant));
        assertEquals("￥ 20.06", text(result, R.id.pay_success_amount));
    }

    @Test
    public void aTypedCallTopUpKeepsItsLastFen() throws InterruptedException {
        CampusPublicPhoneActivity phone = openMenu("校园公话", CampusPublicPhoneActivity.class);
        waitFor(() -> text(phone, R.id.campus_call_card).equals("卡号：10000001"));
        press(phone, R.id.campus_call_charging);
        PublicPhoneChargingActivity charging = next(phone, PublicPhoneChargingActivity.class);
        GridView tiles = charging.findViewById(R.id.commodity_pay_dialog_gridview);
        waitFor(() -> tiles.getAdapter() != null);
        AppRule.type(charging, R.id.commodity_pay_dialog_money, "9.95");
        press(charging, R.id.commodity_pay_dialog_tl_ll);
        press(charging, R.id.dialog_affirm);
        assertEquals("￥ 9.95", text(next(charging, PayDetailsActivity.class), R.id.pay_details_money));
    }

    @Test
    public void recordsShowTheirTotalsAndPage() throws InterruptedException {
        CampusPublicPhoneActivity phone = openMenu("校园公话", CampusPublicPhoneActivity.class);

        press(phone, R.id.charging_records_rl);
        CallChargingRecordsActivity recharges = next(phone, CallChargingRecordsActivity.class);
        RecyclerView rechargeList = recharges.findViewById(R.id.mRecyclerView);
        waitFor(() -> rows(rechargeList) == 4);
        String[] rechargeTotals = totals(new int[][]{{-4, 2000}, {-31, 3000}, {-63, 2000}, {-101, 5000}});
        assertEquals(rechargeTotals[0], text(recharges, R.id.month_consumer));
        assertEquals(rechargeTotals[1], text(recharges, R.id.year_consumer));
        assertEquals("￥ 20.00", row(rechargeList, 0, R.id.trading_money));
        assertEquals(LocalDate.now().minusDays(4) + " 19:02:11", row(rechargeList, 0, R.id.trading_time));

        press(phone, R.id.call_records_rl);
        CallRecordsActivity calls = next(phone, CallRecordsActivity.class);
        RecyclerView callList = calls.findViewById(R.id.mRecyclerView);
        waitFor(() -> rows(callList) > 0);
        String[] callTotals = totals(new int[][]{{0, 30}, {0, 20}, {-1, 60}, {-2, 20}, {-5, 10}, {-9, 80}, {-15, 40},
                {-20, 20}, {-33, 60}, {-40, 30}, {-47, 10}, {-61, 110}, {-75, 50}, {-90, 20}, {-120, 40}});
        assertEquals(callTotals[0], text(calls, R.id.month_consumer));
        assertEquals(callTotals[1], text(calls, R.id.year_consumer));
        assertEquals("138****0001", row(callList, 0, R.id.call_num));
        assertEquals("2分15秒", row(callList, 0, R.id.call_duration));
        assertEquals("￥ -0.30", row(callList, 0, R.id.call_consumption));
        // 15 calls, 10 a page: the second page comes when the list is scrolled to its end
        assertEquals(10, rows(callList));
        scrollToEnd(callList, 15);
        assertEquals("￥ -0.40", row(callList, 14, R.id.call_consumption));
    }

    @Test
    public void aCardOrSchoolThatMayNotTopUpGetsItsMessage() throws InterruptedException {
        TabhostFragmentActivity tabs = AppRule.signIn();
        // the school has no call merchant
        app.backend.find("students", "consumer_id", "c2001").addProperty("org_id", "o3002");
        CampusPublicPhoneActivity phone = tap(tabs, "校园公话", CampusPublicPhoneActivity.class);
        waitFor(() -> text(phone, R.id.campus_call_card).equals("卡号：10000001"));
        press(phone, R.id.campus_call_charging);
        waitForToast("商户未开通在线支付,暂时不可充值！");

        // 张小红's call card is frozen (the menu has no 校园公话 for her: the screen is opened as it is)
        pickStudent(tabs, 1);
        waitFor(() -> "E5F6A7B8".equals(setting("student_card_physics_no")));
        CampusPublicPhoneActivity frozen = AppRule.start(CampusPublicPhoneActivity.class);
        waitFor(() -> text(frozen, R.id.campus_call_card).equals("卡号：10000002"));
        press(frozen, R.id.campus_call_charging);
        waitForToast("当前卡状态不可充值！");
        assertEquals(null, shadowOf(phone).getNextStartedActivity());
        assertEquals(null, shadowOf(frozen).getNextStartedActivity());
    }
}
