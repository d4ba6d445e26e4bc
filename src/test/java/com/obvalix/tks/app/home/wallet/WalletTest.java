/*
 * Robolectric tests walk through 我的钱包 from the home menu. They cover the card list in
 * WalletAccountActivity, a card's wallets, its consumption screen with day groups and month and
 * six-month totals, and the paged top-up records with their details. openWallet and openTopUps
 * sign in and reach those screens. scrollToEnd drags a list so its next page is requested, and fen
 * turns shown amounts into whole fen so totals compare as ints. Totals are not hard-coded: they
 * are recomputed from the rows the screens show, then checked against the screens' own totals.
 * Backend changes, a stopped server or an edited student record, are made before the screens load.
 */
package com.obvalix.tks.app.home.wallet;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.entity.WalletAccountList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.home.activity.CommodityPayActivity;
import com.obvalix.tks.app.home.activity.PrepaidCardDetailsActivity;
import com.obvalix.tks.app.home.activity.PrepaidCardRecordsActivity;
import com.obvalix.tks.app.home.activity.WalletAccountActivity;
import com.obvalix.tks.app.home.activity.WalletAccountConsumeActivity;
import com.obvalix.tks.app.home.activity.WalletAccountWalletActivity;
import com.obvalix.tks.app.home.activity.WalletYearConsumeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的钱包 (issue 9): the student's cards, a card's wallets, its consumption and the top-up records.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public AppRule app = new AppRule();

    /** Signs in and taps 我的钱包 on the home tab; the card list once the stand-in answered. */
    private static WalletAccountActivity openWallet() {
        TabhostFragmentActivity tabs = AppRule.signIn();
        GridView grid = tabs.findViewById(R.id.child_menu_gridview);
        // Waits for the menu items from the server before searching them.
        AppRule.waitFor(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            // Items compare as plain strings; the matching cell's tap starts
            // WalletAccountActivity.
            if ("我的钱包".equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, 0);
            }
        }
        WalletAccountActivity wallet = AppRule.next(tabs, WalletAccountActivity.class);
        RecyclerView cards = wallet.findViewById(R.id.mRecyclerView);
        // Returns only once at least one card row is laid out.
        AppRule.waitFor(() -> cards.getChildCount() > 0);
        return wallet;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myWalletListsTheStudentsCardsAndACardTapShowsItsWalletsBalances() {
        WalletAccountActivity wallet = openWallet();
        RecyclerView cards = wallet.findViewById(R.id.mRecyclerView);
        // The default account has exactly one card.
        assertEquals(1, cards.getChildCount());
        View card = cards.getChildAt(0);
        assertEquals("A1B2C3D4", text(card, R.id.wallet_account_card));
        assertEquals("正常", text(card, R.id.card_number_state));

        // The card face tops the card up; the rest of the row shows its wallets.
        card.findViewById(R.id.wallet_rl).performClick();
        // The card face starts CommodityPayActivity, with the card parcelled under the key
        // "WalletAccountList.DataBean".
        Intent topUp = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CommodityPayActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("10000001", ((WalletAccountList.DataBean) topUp.getParcelableExtra("WalletAccountList.DataBean")).getCard_platform_no());
        // A tap anywhere else on the row opens the card's wallets.
        card.performClick();
        WalletAccountWalletActivity wallets = AppRule.next(wallet, WalletAccountWalletActivity.class);
        ListView list = wallets.findViewById(R.id.mListView);
        // The card has two wallets, listed in the order asserted below.
        AppRule.waitFor(() -> list.getChildCount() == 2);
        assertEquals("餐费钱包", text(list.getChildAt(0), R.id.account_wallet_item_bag));
        assertEquals("635.40", text(list.getChildAt(0), R.id.account_wallet_item_balance));
        assertEquals("超市钱包", text(list.getChildAt(1), R.id.account_wallet_item_bag));
        assertEquals("83.80", text(list.getChildAt(1), R.id.account_wallet_item_balance));
    }

    /** In fen: "-12.34" → -1234. */
    private static int fen(String amount) {
        // Strips ￥ and spaces, parses a float and rounds the value times 100, so float error in
        // the product is absorbed rather than truncated.
        return Math.round(Float.parseFloat(amount.replace("￥", "").trim()) * 100);
    }

    @Test
    public void consumptionShowsTheDayGroupsWithTodaysMonthsAndSixMonthsTotals() {
        WalletAccountActivity wallet = openWallet();
        ((RecyclerView) wallet.findViewById(R.id.mRecyclerView)).getChildAt(0).findViewById(R.id.recharge_record_rl).performClick();
        // The 消费 part of the card row opens the consumption screen.
        WalletAccountConsumeActivity consume = AppRule.next(wallet, WalletAccountConsumeActivity.class);
        // Waits until the view exists and shows a month total other than "0.00", that is, the data
        // has arrived.
        AppRule.waitFor(() -> consume.findViewById(R.id.month_consumer) != null
                && !"0.00".equals(AppRule.text(consume, R.id.month_consumer)));
        assertEquals("25.00", AppRule.text(consume, R.id.today_consumer));

        // The day groups (summed by the screen) agree with the stand-in's month totals.
        ExpandableListView list = consume.findViewById(R.id.mPinnedHeaderExpandableListView);
        ExpandableListAdapter days = list.getExpandableListAdapter();
        // Group names begin with the two-digit month and 月; for example, month 3 gives "03月".
        String month = new SimpleDateFormat("MM月").format(new Date());
        int monthFen = 0;
        for (int i = 0; i < days.getGroupCount(); i++) {
            View group = days.getGroupView(i, false, null, list);
            // Day amounts are shown as negative spends, so subtracting turns "-10.00", or -1000
            // fen, into +1000 toward a positive month total.
            monthFen -= text(group, R.id.group_name).startsWith(month) ? fen(text(group, R.id.group_amount)) : 0;
        }
        assertEquals(monthFen, fen(AppRule.text(consume, R.id.month_consumer)));
        // A count record (the bath, 1 次) is listed but not summed into its day.
        View day2 = days.getGroupView(2, false, null, list);
        assertEquals("-10.00", text(day2, R.id.group_amount));
        assertEquals("1 次", text(days.getChildView(2, 0, false, null, list), R.id.consume_item_expenses));

        // The six-month total opens a month-by-month list.
        consume.findViewById(R.id.year_consumer).performClick();
        WalletYearConsumeActivity year = AppRule.next(consume, WalletYearConsumeActivity.class);
        ListView months = year.findViewById(R.id.mListView);
        AppRule.waitFor(() -> months.getChildCount() == 6);
        // The first row is the current month, written as year, 年, month and 月.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(months.getChildAt(0), R.id.account_consume_item_time));
        // The first month's row must match the month total on the previous screen.
        assertEquals(AppRule.text(consume, R.id.month_consumer), text(months.getChildAt(0), R.id.account_consume_item_expenses));
        int sixMonths = 0;
        for (int i = 0; i < 6; i++) {
            sixMonths += fen(text(months.getChildAt(i), R.id.account_consume_item_expenses));
        }
        // The six rows must add up to the screen's six-month total.
        assertEquals(sixMonths, fen(AppRule.text(consume, R.id.year_consumer)));
        // Strictly greater, so the other five months add some consumption on top of this one.
        assertTrue(sixMonths > monthFen);
    }

    /** A card row's 充值记录, once its first page is shown. */
    private static PrepaidCardRecordsActivity openTopUps() {
        WalletAccountActivity wallet = openWallet();
        ((RecyclerView) wallet.findViewById(R.id.mRecyclerView)).getChildAt(0).findViewById(R.id.pay_record_rl).performClick();
        PrepaidCardRecordsActivity records = AppRule.next(wallet, PrepaidCardRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.mRecyclerView);
        // Waits for at least ten items, then requires exactly ten, so no second page arrived
        // early.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals(10, list.getAdapter().getItemCount()); // a page
        return records;
    }

    /** Swipes the list up to its end, as a user does, and lets the scroll come to rest. */
    private static void scrollToEnd(RecyclerView list) {
        // Jumps to the last item first, so the drag below starts at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling runs the main looper's queued work, such as layout, before the touch events.
        shadowOf(getMainLooper()).idle();
        // All four events share the down time t, with event times 100 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger goes down at y 300 in the list's horizontal middle and moves up to 100, which
        // drags the content further toward its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 100, 0));
        // Two seconds of looper time let the fling stop and let any page request be posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void topUpRecordsLoadPageByPageWithTheMonthAndYearTotalsAndARowOpensItsDetails() {
        PrepaidCardRecordsActivity records = openTopUps();
        RecyclerView list = records.findViewById(R.id.mRecyclerView);
        // Scrolling to the end loads the second, last page.
        scrollToEnd(list);
        // Adds the second page's four records to the first ten.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 15); // 14 records and the footer
        int monthFen = 0;
        int yearFen = 0;
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // Only attached rows have views, so each position is scrolled into view before
        // findViewByPosition can return it.
        for (int i = 0; i < 14; i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            int money = fen(text(row, R.id.trading_money));
            monthFen += text(row, R.id.trading_time).startsWith(month) ? money : 0;
            // The yyyy-MM prefix picks this month's rows; its first four characters, the year,
            // pick this year's.
            yearFen += text(row, R.id.trading_time).startsWith(month.substring(0, 4)) ? money : 0;
        }
        assertEquals(monthFen, fen(AppRule.text(records, R.id.month_consumer)));
        assertEquals(yearFen, fen(AppRule.text(records, R.id.year_consumer)));
        // This month has top-ups, and earlier months of the year have more.
        assertTrue(yearFen > monthFen && monthFen > 0);

        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        first.performClick();
        PrepaidCardDetailsActivity details = AppRule.next(records, PrepaidCardDetailsActivity.class);
        AppRule.waitFor(() -> !AppRule.text(details, R.id.prepaid_card_order_number).isEmpty());
        // The first row is the latest top-up, whose details come from a separate request.
        assertEquals("4200000001202610001", AppRule.text(details, R.id.prepaid_card_order_number));
        assertEquals("餐费钱包充值", AppRule.text(details, R.id.prepaid_card_type));
        assertEquals(text(first, R.id.trading_money), AppRule.text(details, R.id.prepaid_card_num));
        assertEquals("微信支付", AppRule.text(details, R.id.prepaid_card_way));
        // The details time is the list's time cut to its first 16 characters, followed by one
        // space.
        assertEquals(text(first, R.id.trading_time).substring(0, 16) + " ", AppRule.text(details, R.id.prepaid_card_time));
    }

    @Test
    public void consumptionTotalsStayTheSameWhenTheScreenIsRebuilt() {
        WalletAccountActivity wallet = openWallet();
        ((RecyclerView) wallet.findViewById(R.id.mRecyclerView)).getChildAt(0).findViewById(R.id.recharge_record_rl).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        // The intent is built into an ActivityController rather than opened with next, so the test
        // can recreate the screen.
        ActivityController<WalletAccountConsumeActivity> screen = Robolectric.buildActivity(WalletAccountConsumeActivity.class, intent).setup();
        AppRule.waitFor(() -> screen.get().findViewById(R.id.today_consumer) != null);
        assertEquals("25.00", AppRule.text(screen.get(), R.id.today_consumer));
        // Turning the phone rebuilds the screen and its fragment from the same intent.
        screen.recreate();
        // After recreate, get returns the new activity instance, whose views must load again.
        AppRule.waitFor(() -> screen.get().findViewById(R.id.today_consumer) != null);
        assertEquals("25.00", AppRule.text(screen.get(), R.id.today_consumer));
        ExpandableListView list = screen.get().findViewById(R.id.mPinnedHeaderExpandableListView);
        // Group 0, the first day, sums to -25.00, matching today's 25.00 shown as a spend.
        assertEquals("-25.00", text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.group_amount));
    }

    @Test
    public void aCancelledCardIsGreyedAndCannotBeToppedUpButItsRecordsStillOpen() {
        // Edits the backend's student record with consumer_id c2001 before sign-in, so the card
        // loads with status 4.
        app.backend.find("students", "consumer_id", "c2001").addProperty("card_status", 4);
        WalletAccountActivity wallet = openWallet();
        View card = ((RecyclerView) wallet.findViewById(R.id.mRecyclerView)).getChildAt(0);
        assertEquals("销户", text(card, R.id.card_number_state));
        card.findViewById(R.id.wallet_rl).performClick();
        // A cancelled card's face starts no top-up.
        assertNull(shadowOf(wallet).getNextStartedActivity());
        card.findViewById(R.id.recharge_record_rl).performClick();
        // The consumption screen still opens for the cancelled card.
        assertEquals(WalletAccountConsumeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.pay_record_rl).performClick();
        // Its top-up records still open too.
        assertEquals(PrepaidCardRecordsActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNextPageThatFailsShowsTheErrorFooterWhoseTapLoadsThatPageThenTheListEnds() throws Exception {
        PrepaidCardRecordsActivity records = openTopUps();
        RecyclerView list = records.findViewById(R.id.mRecyclerView);
        // The backend stops after the first page, so only the next-page request fails.
        app.backend.stop();
        scrollToEnd(list);
        AppRule.waitFor(() -> RecyclerViewStateUtils.getFooterViewState(list) == LoadingFooter.State.NetWorkError);
        // Ten records and the error footer make 11 items.
        assertEquals(11, list.getAdapter().getItemCount());

        // Restarts the server and points the client's base URL at the address that start returns.
        OneHttpClient.URL_PR = app.backend.start();
        ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView().performClick();
        // The footer tap loads the missing page: 14 records and the footer.
        AppRule.waitFor(() -> list.getAdapter().getItemCount() == 15);
        // After a successful load the footer is back to Normal.
        assertEquals(LoadingFooter.State.Normal, RecyclerViewStateUtils.getFooterViewState(list));
        // Past the last page a scroll to the end asks for nothing more.
        scrollToEnd(list);
        // At the last page the footer turns to TheEnd.
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Another second of looper time adds no items, so no request followed the end.
        assertEquals(15, list.getAdapter().getItemCount());
    }
}
