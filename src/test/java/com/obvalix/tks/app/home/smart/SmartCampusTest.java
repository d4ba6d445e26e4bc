package com.obvalix.tks.app.home.smart;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.home.activity.SmartCampusActivity;
import com.obvalix.tks.app.home.fragment.HomeFragment;
import com.obvalix.tks.app.message.MessagesTest;
import com.obvalix.tks.app.my.order.ServiceOrderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页 → 智慧校园: the menu's page of the smart campus; the cell counts the smart-campus notifications
 * pushed to the phone until the page is shown, from the menu or from a tapped notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCampusTest {

    @Rule
    public AppRule app = new AppRule();

    /** The badge of the 智慧校园 cell: its text, or "" when hidden. */
    private static String badge(HomeFragment home) {
        GridView grid = home.getView().findViewById(R.id.child_menu_gridview);
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if ("智慧校园".equals(((TextView) cell.findViewById(R.id.child_gridview_item_text)).getText().toString())) {
                TextView badge = cell.findViewById(R.id.child_gridview_item_badage);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
            }
        }
        return null;
    }

    /** Back on the home tab from another, as a user goes: the menu is loaded again. */
    private static HomeFragment home(TabhostFragmentActivity tabs) {
        AppRule.showTab(tabs, 1);
        return (HomeFragment) AppRule.showTab(tabs, 0);
    }

    @Test
    public void pushedNotificationsCountOnTheMenuUntilItsPageIsShown() {
        TabhostFragmentActivity tabs = AppRule.signIn();
        MessagesTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"message_type\":\"cp_notification\"}");
        MessagesTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"message_type\":\"cp_notification\"}");
        // a message's notification is not one of them
        MessagesTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"batchId\":\"b9011\"}");
        HomeFragment home = home(tabs);
        waitFor(() -> "2".equals(badge(home)));

        ServiceOrderTest.clickMenu(tabs, "智慧校园");
        SmartCampusActivity smart = next(tabs, SmartCampusActivity.class);
        assertEquals("智慧校园", text(smart, R.id.activity_tltle_name));
        assertEquals(app.backend.url("/files/smart-campus.html"),
                shadowOf((WebView) smart.findViewById(R.id.cp_web)).getLastLoadedUrl());

        HomeFragment again = home(tabs);
        waitFor(() -> "".equals(badge(again)));

        // a tapped one opens the page too, and it counts no more
        MessagesTest.push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"message_type\":\"cp_notification\"}");
        HomeFragment pushed = home(tabs);
        waitFor(() -> "1".equals(badge(pushed)));
        MessagesTest.push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"message_type\":\"cp_notification\"}");
        SmartCampusActivity tapped = next(tabs, SmartCampusActivity.class);
        assertTrue((tapped.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("智慧校园", text(tapped, R.id.activity_tltle_name));
        HomeFragment read = home(tabs);
        waitFor(() -> "".equals(badge(read)));
    }
}
