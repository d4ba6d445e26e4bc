/*
 * Drives the service-ordering flow through Robolectric activities: clickMenu finds a home menu
 * cell by its label, the details screen opens the purchase terms for a result, and once that
 * result is handed back the list of services not yet ordered appears. row lays a RecyclerView out
 * so that view holders exist, and pickMonths works the order popup. tap sends touch events where
 * performClick is not enough, and payByWeixin walks the confirmation screen into the pay details.
 * Each helper waits through AppRule on what the step before it started, so the calls must come in
 * the order a user would make them.
 */
package com.obvalix.tks.app.my.order;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.home.activity.BusinessAffirmActivity;
import com.obvalix.tks.app.home.activity.BusinessDetailsActivity;
import com.obvalix.tks.app.home.activity.PayDetailsActivity;
import com.obvalix.tks.app.home.activity.PurchaseTermsActivity;
import com.obvalix.tks.app.home.activity.TermsServiceWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.obvalix.tks.app.AppRule.click;
import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.waitFor;
import static com.obvalix.tks.app.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ordering a service from the home menu: terms, the services not yet ordered, the order popup, the
 * confirmation and the pay details.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule.
     */
    @Rule
    public AppRule app = new AppRule();

    /** The home menu cell with this name, clicked once the menu has come. */
    public static void clickMenu(TabhostFragmentActivity tabs, String name) {
        // The grid is looked up on the current fragment's view rather than on the activity, so the
        // tab holding the menu must be the one showing.
        GridView grid = tabs.getCurrentFragment().getView().findViewById(R.id.child_menu_gridview);
        // This is a one-slot array because the lambda passed to waitFor can only capture
        // effectively final locals; -1 means no matching cell has been found yet.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < grid.getCount(); i++) {
                // Each cell is built fresh from the adapter with no convertView, so labels are
                // read even when the grid has laid out no children.
                View cell = grid.getAdapter().getView(i, null, grid);
                if (name.equals(((TextView) cell.findViewById(R.id.child_gridview_item_text)).getText().toString())) {
                    // There is no break, so if two cells share the label the last one wins.
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // A null view is passed because only the position matters to the item click listener.
        grid.performItemClick(null, at[0], 0);
    }

    /** A row's view once the list holds the given count. */
    static View row(RecyclerView list, int count, int position) {
        // The wait is for an exact count, for example 1 when a single unordered service remains;
        // any other count keeps it waiting.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // A RecyclerView here has no real size until it is measured and laid out, and the 480 by
        // 4000 bounds let view holders be bound so findViewHolderForAdapterPosition does not
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The order popup now shown: picks the option of this many months after trying to submit with
     * none; gives the price shown.
     */
    static String pickMonths(String submitText, String months) throws InterruptedException {
        // The latest popup window the shadow application has recorded is taken, so this must run
        // right after the click that opens the popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(submitText, ((TextView) popup.findViewById(R.id.order_pay_submit)).getText().toString());
        // A submit before any length is chosen must be refused with the toast below.
        popup.findViewById(R.id.order_pay_submit).performClick();
        waitForToast("请选择订购时长！");
        GridView options = popup.findViewById(R.id.activity_order_payoption_wrap);
        View[] option = {null};
        waitFor(() -> {
            // the options as laid out in the popup
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // Advancing the looper 20 ms per poll lets the GridView lay out its children;
            // getChildAt sees only laid-out cells, unlike the adapter read in clickMenu.
            for (int i = 0; i < options.getChildCount(); i++) {
                View cell = options.getChildAt(i).findViewById(R.id.order_pay_button);
                if (((TextView) cell).getText().toString().equals(months)) {
                    option[0] = cell;
                }
            }
            return option[0] != null;
        });
        // The option gets a real down and up touch at its centre instead of performClick, so it is
        // reached through the same touch handling a finger would use.
        tap(option[0]);
        // The second submit, now with a length chosen, is the one that leads on to the
        // confirmation screen.
        popup.findViewById(R.id.order_pay_submit).performClick();
        // The price is read after that submit, so it is the price of the picked option, for
        // example 18.00 for six months in the test below.
        return ((TextView) popup.findViewById(R.id.order_pay_price)).getText().toString();
    }

    /** A finger's tap on the middle of the view, where it is laid out in its window. */
    private static void tap(View view) {
        // getLocationInWindow gives the top-left corner and half the size is added, so a 100 by 40
        // view at (20, 300) is tapped at (70, 320).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events are sent to the root view so they travel down the hierarchy as a real touch
        // would, and the up comes 50 ms after the down, well within a tap rather than a long
        // press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the looper runs the click that the up event posts.
        shadowOf(getMainLooper()).idle();
    }

    /** On the confirmation: no way chosen is refused; WeChat pay goes on to the pay details. */
    static PayDetailsActivity payByWeixin(Activity from) throws InterruptedException {
        BusinessAffirmActivity affirm = next(from, BusinessAffirmActivity.class);
        // The pay ways appear only once the confirmation screen has loaded them, so waiting on the
        // wx row gates every click below.
        waitFor(() -> affirm.findViewById(R.id.commodity_pay_dialog_wx_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, affirm.findViewById(R.id.commodity_pay_dialog_yzf_ll).getVisibility());
        click(affirm, R.id.dialog_affirm);
        waitForToast("请选择支付方式");
        // These pauses keep consecutive clicks more than 300 ms apart, since clicks closer
        // together are dropped.
        Thread.sleep(350);
        click(affirm, R.id.commodity_pay_dialog_wx_ll);
        Thread.sleep(350);
        click(affirm, R.id.dialog_affirm);
        return next(affirm, PayDetailsActivity.class);
    }

    @Test
    public void ordersAServiceFromTheHomeMenu() throws InterruptedException {
        TabhostFragmentActivity tabs = AppRule.signIn();
        // 考勤 needs ordering and 张小明's 考勤查询 order has expired.
        clickMenu(tabs, "考勤");
        BusinessDetailsActivity details = next(tabs, BusinessDetailsActivity.class);
        // The intent is peeked, not taken, so next() can still follow it; the same intent is later
        // handed to receiveResult to answer the request.
        Intent toTerms = shadowOf(details).peekNextStartedActivity();
        PurchaseTermsActivity terms = next(details, PurchaseTermsActivity.class);
        click(terms, R.id.purchase_terms_clause_next);
        waitForToast("请同意服务条款");
        Spanned clause = (Spanned) ((TextView) terms.findViewById(R.id.purchase_terms_clause)).getText();
        // Tapping the first clickable span of the clause opens the full terms page; a clause with
        // no span would fail here.
        clause.getSpans(0, clause.length(), ClickableSpan.class)[0].onClick(terms.findViewById(R.id.purchase_terms_clause));
        next(terms, TermsServiceWebActivity.class);
        Thread.sleep(350);
        click(terms, R.id.purchase_checkbox);
        Thread.sleep(350);
        click(terms, R.id.purchase_terms_clause_next);
        // Agreeing finishes the terms screen, and its result must then be delivered by hand,
        // because under Robolectric results are not passed back between activities by themselves.
        assertTrue(terms.isFinishing());
        shadowOf(details).receiveResult(toTerms, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        // An agreeing result keeps the details screen open, unlike the disagree case in the next
        // test.
        assertTrue(!details.isFinishing());

        // 亲情电话 and 平安校园 are ordered and running: only 考勤查询 is left.
        View row = row(details.findViewById(R.id.mRecyclerView), 1, 0);
        assertEquals("考勤查询", ((TextView) row.findViewById(R.id.notorder_name)).getText().toString());
        // The row's order button opens the popup that pickMonths reads.
        row.findViewById(R.id.notorder_order).performClick();
        // Both the submit label and the price are checked as the popup shows them for a new order.
        assertEquals("18.00", pickMonths("确认开通", "6个月"));

        PayDetailsActivity pay = payByWeixin(details);
        assertEquals("业务订购", text(pay, R.id.pay_details_type));
        // The pay details show the popup price with a currency sign and a space in front.
        assertEquals("￥ 18.00", text(pay, R.id.pay_details_money));
    }

    @Test
    public void disagreeingWithTheTermsLeavesOrdering() {
        TabhostFragmentActivity tabs = AppRule.signIn();
        clickMenu(tabs, "考勤");
        BusinessDetailsActivity details = next(tabs, BusinessDetailsActivity.class);
        Intent toTerms = shadowOf(details).peekNextStartedActivity();
        PurchaseTermsActivity terms = next(details, PurchaseTermsActivity.class);
        // The box is ticked first, so the screen closes because of the disagree button and not
        // because the box was left empty.
        click(terms, R.id.purchase_checkbox);
        click(terms, R.id.purchase_terms_clause_disagree);
        // Even with RESULT_OK, the result the terms screen set after disagreeing makes the details
        // screen finish.
        shadowOf(details).receiveResult(toTerms, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        assertTrue(details.isFinishing());
        // Back from the terms without an answer leaves too.
        BusinessDetailsActivity again = AppRule.start(BusinessDetailsActivity.class);
        // getNextStartedActivity takes the terms intent the new details screen started when it was
        // created; a cancel with no data finishes the screen too.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
    }
}
