package com.obvalix.tks.app.home.smart;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.db.CommonDao;
import com.obvalix.tks.app.db.eshangxue_notification.EshangxueNotification;
import com.obvalix.tks.app.home.activity.SmartCampusActivity;
import com.obvalix.tks.app.home.fragment.HomeFragment;
import com.obvalix.tks.app.my.order.ServiceOrderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页 → 智慧校园: the menu's page of the smart campus, which reads the notifications the cell counts.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCampusTest {

    @Rule
    public AppRule app = new AppRule();

    private static EshangxueNotification notification(String type, String phone) {
        EshangxueNotification n = new EshangxueNotification();
        n.setMessage_type(type);
        n.setReceiver(phone);
        return n;
    }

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

    @Test
    public void showsTheMenusPageAndClearsThePhonesNotifications() {
        CommonDao<EshangxueNotification> dao = new CommonDao<>();
        dao.insert(notification(EshangxueNotification.MESSAGE_CP_NOTIFICATION_, "13800000001"));
        dao.insert(notification(EshangxueNotification.MESSAGE_CP_NOTIFICATION_, "13800000001"));
        dao.insert(notification(EshangxueNotification.MESSAGE_CP_NOTIFICATION_, "13800000002"));
        dao.insert(notification("other", "13800000001"));
        TabhostFragmentActivity tabs = AppRule.signIn();
        HomeFragment home = (HomeFragment) tabs.getCurrentFragment();
        waitFor(() -> "2".equals(badge(home)));

        ServiceOrderTest.clickMenu(tabs, "智慧校园");
        SmartCampusActivity smart = next(tabs, SmartCampusActivity.class);
        assertEquals("智慧校园", text(smart, R.id.activity_tltle_name));
        assertEquals(app.backend.url("/files/smart-campus.html"),
                shadowOf((WebView) smart.findViewById(R.id.cp_web)).getLastLoadedUrl());

        home.resetBadage();
        assertEquals("", badge(home));
        // Another phone's and other kinds of notifications stay.
        assertEquals(2, dao.selectListByField(new EshangxueNotification()).size());
    }
}
