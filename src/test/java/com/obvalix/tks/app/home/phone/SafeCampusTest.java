/*
 * Robolectric tests drive the 平安校园 screen opened from the home menu, where a day's gate records
 * are listed and their pictures can be opened. The first test starts on today's records and opens
 * a record's pictures in PhotosActivity. It then uses query to pick two other days: one with
 * twelve records that come in two pages, and one with none. The second test makes the next-page
 * request fail by stopping app.backend after a pull to refresh has finished, then restarts the
 * server and taps the error footer to load the rest. Both tests lean on shared helpers from
 * CampusPhoneTest, MessagesTest and AppRule to settle the UI, wait for conditions and read row
 * text.
 */
package com.obvalix.tks.app.home.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.PhotosActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.home.activity.SafetyCampusActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.waitFor;
import static com.obvalix.tks.app.AppRule.waitForToast;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.openMenu;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.press;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.row;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.rows;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.scrollToEnd;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.settle;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.view;
import static com.obvalix.tks.app.message.MessagesTest.footer;
import static com.obvalix.tks.app.message.MessagesTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 平安校园 from the home menu: the gate records of a day and their pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCampusTest {

    /**
     * A fresh rule per test; the second test stops and restarts its backend to cause a network
     * failure and then recover from it.
     */
    @Rule
    public AppRule app = new AppRule();


    /** Picks a day in the date picker and taps 查询. */
    private static void query(SafetyCampusActivity safety, LocalDate day) throws InterruptedException {
        // The list is returned to its top before the date field is used, since an earlier
        // scrollToEnd may have left it at the last row.
        RecyclerView list = safety.findViewById(R.id.mRecyclerView);
        list.scrollToPosition(0);
        settle();
        press(safety, R.id.date_select);
        // The date field opens an AlertDialog, which ShadowAlertDialog hands back so its
        // DatePicker can be set directly. DatePicker counts months from zero, so the picker gets
        // getMonthValue() - 1: March is 3 in LocalDate and 2 in the picker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The field shows the day as LocalDate.toString gives it, which proves the pick took
        // effect before 查询 is pressed.
        assertEquals(day.toString(), text(safety, R.id.date_select));
        press(safety, R.id.query);
    }

    @Test
    public void gateRecordsOfTheChosenDayAndTheirPictures() throws InterruptedException {
        // Opened from the home menu with no query yet, the screen loads today's records.
        SafetyCampusActivity safety = openMenu("平安校园", SafetyCampusActivity.class);
        RecyclerView list = safety.findViewById(R.id.mRecyclerView);
        // the header row, then today's four records, the latest first
        waitFor(() -> rows(list) == 4);
        assertEquals(LocalDate.now().toString(), text(safety, R.id.date_select));
        assertEquals("张小明", row(list, 1, R.id.student_name));
        assertEquals("离开西门", row(list, 1, R.id.student_status));
        assertEquals("进入东门", row(list, 2, R.id.student_status));
        // The time column joins the date and the clock time with two spaces.
        assertEquals(LocalDate.now() + "  13:21:05", row(list, 2, R.id.record_time));

        view(list, 1, R.id.view_image).performClick();
        // The first record has no pictures, so its image button only raises this toast and opens
        // no screen.
        waitForToast("没有图片数据");
        view(list, 2, R.id.view_image).performClick();
        PhotosActivity photos = next(safety, PhotosActivity.class);
        // The counter reads position over count, so two pictures start at "1 / 2" and moving the
        // pager to index 1 turns it to "2 / 2".
        assertEquals("1 / 2", text(photos, R.id.photos_pagination));
        ViewPager pager = photos.findViewById(R.id.photos_show);
        pager.setCurrentItem(1);
        assertEquals("2 / 2", text(photos, R.id.photos_pagination));
        // The second picture's fragment is taken from the adapter, and its ImageView is polled
        // until a drawable is set, that is, until the picture has loaded.
        ImageView picture = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.photos_show);
        waitFor(() -> picture.getDrawable() != null);

        // yesterday had twelve: ten, then two more at the end of the list
        query(safety, LocalDate.now().minusDays(1));
        // Only the first page of ten shows until the list is scrolled to its end.
        waitFor(() -> rows(list) == 10);
        assertEquals("离开操场入口", row(list, 1, R.id.student_status));
        // Scrolling to the end fetches the second page; with the latest record first, row 12 is
        // the day's earliest.
        scrollToEnd(list, 12);
        assertEquals(LocalDate.now().minusDays(1) + "  07:38:02", row(list, 12, R.id.record_time));

        // Clears earlier toasts, such as 没有图片数据, so the wait below can only be met by this query's
        // toast.
        ShadowToast.reset();
        query(safety, LocalDate.now().minusDays(2));
        waitForToast("当日没有出入数据");
        // A day with no data leaves no rows at all.
        assertEquals(0, rows(list));
    }

    /** After a pull to refresh has come back, a next page that fails shows the footer whose tap asks again. */
    @Test
    public void aNextPageThatFailsAfterAPullShowsTheRetryFooter() throws Exception {
        SafetyCampusActivity safety = openMenu("平安校园", SafetyCampusActivity.class);
        RecyclerView list = safety.findViewById(R.id.mRecyclerView);
        // First today's four rows, then the twelve-record day's first page of ten.
        waitFor(() -> rows(list) == 4);
        query(safety, LocalDate.now().minusDays(1));
        waitFor(() -> rows(list) == 10);
        pull(list);
        // The refresh is allowed to finish before the server stops, so the failure hits the
        // next-page request rather than the refresh.
        waitFor(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        app.backend.stop();
        ShadowToast.reset();
        settle();
        // Scrolling to the last adapter position, footer included, asks for the next page, which
        // fails while the backend is down.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitForToast("网络异常");
        assertEquals(LoadingFooter.State.NetWorkError, footer(list));
        // The client's base URL is set to the address the restarted server returns, before the
        // footer tap retries.
        OneHttpClient.URL_PR = app.backend.start();
        ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView().performClick();
        // The retry brings the two remaining records, twelve in all.
        waitFor(() -> rows(list) == 12);
    }
}
