/*
 * Opens 通知公告 from the home tab's menu grid and checks the notice list. The first page holds 10
 * rows, and scrolling to the end brings the rest, 13 in all. After the last page the footer shows
 * the end and no more is asked. Pulling reloads page 1 only. A stopped backend turns the footer
 * into a network error, and tapping that footer after a restart loads the page. `open` sets the
 * `notices` and `list` fields the tests use; the list helpers are shared from MessagesTest.
 */
package com.obvalix.tks.app.home.notice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.home.activity.NotificationActivity;
import com.obvalix.tks.app.home.activity.NotificationDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvalix.tks.app.message.MessagesTest.footer;
import static com.obvalix.tks.app.message.MessagesTest.pull;
import static com.obvalix.tks.app.message.MessagesTest.row;
import static com.obvalix.tks.app.message.MessagesTest.rows;
import static com.obvalix.tks.app.message.MessagesTest.scrollToEnd;
import static com.obvalix.tks.app.message.MessagesTest.signIn;
import static com.obvalix.tks.app.message.MessagesTest.text;
import static org.junit.Assert.assertEquals;

/**
 * 首页 → 通知公告: the notices to the student's school and class, page by page; a row opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Both fields are set by `open`; tests read them only after calling it.
     */
    private NotificationActivity notices;
    private RecyclerView list;

    /** Signs in, taps 通知公告 on the home tab and waits for the first page. */
    private TabhostFragmentActivity open() throws InterruptedException {
        TabhostFragmentActivity tabs = signIn();
        GridView grid = tabs.findViewById(R.id.child_menu_gridview);
        AppRule.waitFor(() -> grid.getAdapter().getCount() > 0);
        // Builds each cell's view from the adapter and clicks the cell whose label reads 通知公告.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if ("通知公告".equals(((TextView) cell.findViewById(R.id.child_gridview_item_text)).getText().toString())) {
                grid.performItemClick(cell, i, i);
            }
        }
        notices = AppRule.next(tabs, NotificationActivity.class);
        list = notices.findViewById(R.id.mRecyclerView);
        // The first page holds 10 notices.
        AppRule.waitFor(() -> rows(list) == 10);
        return tabs;
    }

    @Test
    public void noticesOfTheClassPageAndOneOpens() throws Exception {
        open();
        assertEquals("通知公告", AppRule.text(notices, R.id.activity_tltle_name));
        assertEquals("关于期末考试安排的通知", text(row(list, 0), R.id.notification_item_tltle));
        assertEquals("校办公室", text(row(list, 0), R.id.notification_item_sender));
        assertEquals("2026年12月15日", text(row(list, 0), R.id.notification_item_time));
        scrollToEnd(list);
        // the school's and the class's notices (13), not those of another class
        AppRule.waitFor(() -> rows(list) == 13);
        // Row 12 is the thirteenth and last notice.
        assertEquals("新学期开学通知", text(row(list, 12), R.id.notification_item_tltle));

        // The details screen loads its content asynchronously, so the test waits until the body
        // text is filled.
        row(list, 1).performClick();
        NotificationDetailsActivity details = AppRule.next(notices, NotificationDetailsActivity.class);
        AppRule.waitFor(() -> !AppRule.text(details, R.id.notification_context).isEmpty());
        assertEquals("班级家长会通知", AppRule.text(details, R.id.notification_tltle));
        assertEquals("本周五下午四点在三年级(2)班教室召开家长会，请准时参加。", AppRule.text(details, R.id.notification_context));
        assertEquals("2026年12月12日", AppRule.text(details, R.id.notification_time));
        assertEquals("三年级(2)班 王老师", AppRule.text(details, R.id.notification_issuer));
    }

    /**
     * After the last page the list asks no more and says so; a pull starts again from page 1 and
     * paging works again; a page that fails shows a footer that asks again when tapped.
     */
    @Test
    public void pagingStopsAtTheLastPageRefreshesAndRetries() throws Exception {
        open();
        scrollToEnd(list);
        AppRule.waitFor(() -> rows(list) == 13);
        // A second scroll after the last page leaves the footer at its end state and the count at
        // 13: no third page is requested.
        scrollToEnd(list);
        assertEquals(LoadingFooter.State.TheEnd, footer(list));
        assertEquals(13, rows(list));

        // Pulling restarts from page 1, so the list drops back to 10 rows.
        pull(list);
        AppRule.waitFor(() -> rows(list) == 10);
        // With the backend stopped, the page-2 request fails: the footer shows the network error
        // and the 10 rows stay.
        app.backend.stop();
        scrollToEnd(list);
        AppRule.waitFor(() -> footer(list) == LoadingFooter.State.NetWorkError);
        assertEquals(10, rows(list));
        // `start` returns the base address, which is written into `OneHttpClient.URL_PR` so the
        // retry reaches the restarted backend.
        OneHttpClient.URL_PR = app.backend.start();
        ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView().performClick();
        // Tapping the error footer asks for page 2 again, bringing the list to 13 rows.
        AppRule.waitFor(() -> rows(list) == 13);
        assertEquals("新学期开学通知", text(row(list, 12), R.id.notification_item_tltle));
    }
}
