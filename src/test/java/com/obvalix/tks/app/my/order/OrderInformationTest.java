/*
 * Covers 我的 → 订购信息: a grid of the account's students, where picking one opens OrderDetailsActivity
 * with two tabs, one for ordered services and one for services still to order, each a fragment
 * with its own RecyclerView. The first test orders and renews for the second student and follows
 * the renewal to payment, using row, pickMonths and payByWeixin from ServiceOrderTest. The second
 * test holds both list requests open, leaves the screen, then releases them, and expects the late
 * replies to close the loading dialogs and cause no crash.
 */
package com.obvalix.tks.app.my.order;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.google.gson.JsonArray;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.DialogUtils;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.home.activity.PayDetailsActivity;
import com.obvalix.tks.app.my.activity.OrderDetailsActivity;
import com.obvalix.tks.app.my.activity.OrderInformationActivity;
import com.obvalix.tks.app.my.fragment.MyFragment;
import com.obvalix.tks.app.my.fragment.NotOrderFragment;
import com.obvalix.tks.app.my.fragment.OnOrderFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.my.order.ServiceOrderTest.payByWeixin;
import static com.obvalix.tks.app.my.order.ServiceOrderTest.pickMonths;
import static com.obvalix.tks.app.my.order.ServiceOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 → 订购信息: a student's running orders (renewed from there) and the services still to order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInformationTest {

    @Rule
    public AppRule app = new AppRule();

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Finds the tab's fragment by its class among the activity's fragments; if neither tab
     * fragment is attached, it fails with that class's name instead of a null pointer.
     */
    private static RecyclerView list(OrderDetailsActivity details, Class<? extends Fragment> tab) {
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.mRecyclerView);
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    @Test
    public void renewsAnOrderOfTheSecondStudent() throws InterruptedException {
        TabhostFragmentActivity tabs = AppRule.signIn();
        MyFragment my = (MyFragment) AppRule.showTab(tabs, 2);
        my.getView().findViewById(R.id.set_order_information).performClick();
        OrderInformationActivity information = next(tabs, OrderInformationActivity.class);
        assertEquals("账号：13800000001", text(information, R.id.order_information_ID));
        GridView students = information.findViewById(R.id.order_information_gridview);
        assertEquals(2, students.getCount());
        // 张小红, not the student the home tab shows.
        students.performItemClick(null, 1, 1);
        OrderDetailsActivity details = next(information, OrderDetailsActivity.class);
        TabLayout titles = details.findViewById(R.id.tablayout_menu);
        assertEquals("已订购", titles.getTabAt(0).getText().toString());
        assertEquals("可订购", titles.getTabAt(1).getText().toString());

        // Her only order is 平安校园; 亲情电话 and 考勤查询 are left to order.
        View notOrdered = row(list(details, NotOrderFragment.class), 2, 1);
        assertEquals("考勤查询", label(notOrdered, R.id.notorder_name));
        View ordered = row(list(details, OnOrderFragment.class), 1, 0);
        assertEquals("平安校园", label(ordered, R.id.notorder_name));
        assertEquals("2030-06-30到期", label(ordered, R.id.notorder_timeout_info));
        assertEquals("续订", label(ordered, R.id.notorder_order));

        notOrdered.findViewById(R.id.notorder_order).performClick();
        // pickMonths returns the price the dialog shows for the chosen term: 30.00 for twelve
        // months of a new order, 50.00 below for the renewal.
        assertEquals("30.00", pickMonths("确认开通", "12个月"));
        // A new order starts its next screen with OrderType 1.
        assertEquals(1, shadowOf(details).getNextStartedActivity().getIntExtra("OrderType", 0));
        // The renewal click comes right after the order click; without the pause it would fall
        // inside the 300 ms window and be dropped.
        Thread.sleep(350);
        ordered.findViewById(R.id.notorder_order).performClick();
        assertEquals("50.00", pickMonths("确认续订", "12个月"));
        // The renewal (the stand-in takes it as one only as orderType 2) goes on to pay.
        PayDetailsActivity pay = payByWeixin(details);
        assertEquals("￥ 50.00", text(pay, R.id.pay_details_money));
    }

    /** The user leaves the order details before their lists come: the replies that come later are dropped. */
    @Test
    public void leavingTheOrderDetailsBeforeTheirListsComeIsNoCrash() {
        TabhostFragmentActivity tabs = AppRule.signIn();
        MyFragment my = (MyFragment) AppRule.showTab(tabs, 2);
        my.getView().findViewById(R.id.set_order_information).performClick();
        OrderInformationActivity information = next(tabs, OrderInformationActivity.class);
        // The latch keeps both backend handlers from replying until the user has left; the 30 s
        // bound stops a failing run from hanging, and each handler then answers with an empty
        // list.
        CountDownLatch left = new CountDownLatch(1);
        for (String method : new String[]{"order.search", "consumer.searchOrder"}) {
            app.backend.on(method, r -> {
                try {
                    left.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return new JsonArray();
            });
        }
        // A snapshot taken before the click, so that only dialogs opened by the details screen are
        // counted below.
        Set<Dialog> before = new HashSet<>(DialogUtils.timeDialoag.keySet());
        ((GridView) information.findViewById(R.id.order_information_gridview)).performItemClick(null, 0, 0);
        // Built through its own controller from the intent the grid click started, so the test
        // decides when the activity pauses, stops and is destroyed.
        ActivityController<OrderDetailsActivity> details = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(information).getNextStartedActivity()).setup();
        Set<Dialog> loading = new HashSet<>(DialogUtils.timeDialoag.keySet());
        loading.removeAll(before);
        // At least one loading dialog for each of the two held requests.
        assertTrue(loading.size() >= 2);

        AppRule.click(details.get(), R.id.returns_arrow);
        // A manually built controller does not run the lifecycle after finish, so it is driven to
        // destroy here, before any reply exists.
        details.pause().stop().destroy();
        left.countDown();
        // Passes once every dialog opened by the screen has left timeDialoag, which the late
        // replies must bring about on an already destroyed activity.
        AppRule.waitFor(() -> Collections.disjoint(DialogUtils.timeDialoag.keySet(), loading));
    }
}
