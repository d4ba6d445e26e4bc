/*
 * Opens the attendance screen from the home menu after adding a running attendance order to the
 * backend data. It checks the current month's record list, then last month's records with their
 * result texts, times and icons. Next it checks last month's statistics page with its counts and
 * pie chart. It ends by stepping forward to the current month again. Each wait polls, because the
 * list and the statistics fill from backend replies.
 */
package com.obvalix.tks.app.attend;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.waitFor;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.openMenu;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.press;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.row;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.settle;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 考勤 from the home menu: a month's punch records and its statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendTest {

    /**
     * A fresh backend for each test, so the order added below does not reach other tests.
     */
    @Rule
    public AppRule app = new AppRule();


    /**
     * The same pattern as the month label above the list: year, a dot, then the two-digit month.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy.MM");

    private static int icon(RecyclerView list, int position) {
        // Reads which drawable resource the row's icon was made from, through Robolectric's shadow
        // of the drawable.
        return shadowOf(((ImageView) view(list, position, R.id.image_attend_item)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsAndStatisticsOfAMonth() throws InterruptedException {
        // 张小明's 考勤查询 order runs (the seed's has expired)
        JsonObject order = new JsonObject();
        order.addProperty("consumer_id", "c2001");
        order.addProperty("serviceCode", "S03");
        order.addProperty("expireTime", "20991231");
        order.addProperty("orderCount", 12);
        // Added to the backend data before the screen opens, so the first request already sees it.
        // Its expireTime lies far ahead, so the order is running whatever day the test runs.
        app.backend.data.getAsJsonArray("orders").add(order);
        AttendActivity attend = openMenu("考勤", AttendActivity.class);
        RecyclerView records = attend.findViewById(R.id.attend_record_list);
        // this month up to today, one record a day
        assertEquals(YearMonth.now().format(MONTH), text(attend, R.id.attend_current_month));
        // The current month has no later month, so the forward arrow is hidden; INVISIBLE still
        // keeps its space in the layout.
        assertEquals(View.INVISIBLE, attend.findViewById(R.id.attend_next_month).getVisibility());
        // Polled because the rows come from a reply; there is one row per day so far, e.g. 17 rows
        // on the 17th.
        waitFor(() -> records.getAdapter().getItemCount() == LocalDate.now().getDayOfMonth());

        // last month: 28 days, the latest first
        press(attend, R.id.attend_prev_month);
        assertEquals(YearMonth.now().minusMonths(1).format(MONTH), text(attend, R.id.attend_current_month));
        assertEquals(View.VISIBLE, attend.findViewById(R.id.attend_next_month).getVisibility());
        // The test expects 28 rows whatever the length of last month.
        waitFor(() -> records.getAdapter().getItemCount() == 28);
        String month = YearMonth.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MM"));
        // Row 0 is dated the 28th, so the list runs from the latest day back.
        assertEquals(month + "-28", row(records, 0, R.id.attend_record_date));
        assertEquals("周末", row(records, 0, R.id.attend_record_result));
        assertEquals(R.drawable.attend_outattend, icon(records, 0));
        // A day with both a late start and an early end shows both results, and both punch times,
        // split by a slash.
        assertEquals("迟到/早退", row(records, 8, R.id.attend_record_result));
        assertEquals("08:25:21/16:44:22", row(records, 8, R.id.attend_record_time));
        assertEquals(R.drawable.attend_absent, icon(records, 8));
        assertEquals("未打卡/正常", row(records, 17, R.id.attend_record_result));
        // A missing punch shows as "--" in the time column and as 未打卡 in the result column.
        assertEquals("--/17:16:31", row(records, 17, R.id.attend_record_time));
        assertEquals(R.drawable.attend_days, icon(records, 17));

        press(attend, R.id.attend_active_count_btn);
        settle();
        // The statistics sit on page 1 of the pager, and the title changes with them.
        assertEquals(1, ((ViewPager) attend.findViewById(R.id.attend_view_page)).getCurrentItem());
        assertEquals("考勤统计", text(attend, R.id.activity_tltle_name));
        // Waited for because the statistics come from their own reply; the other texts are checked
        // once this one has arrived.
        waitFor(() -> text(attend, R.id.attend_cnt).equals("35次"));
        assertEquals("20天", text(attend, R.id.attend_days));
        assertEquals("1天", text(attend, R.id.over_work));
        assertEquals("1天", text(attend, R.id.exchange_days));
        assertEquals("1天", text(attend, R.id.outside_days));
        assertEquals("0天", text(attend, R.id.leave_days));
        // starts and ends on time, late starts, early ends, missed punches: each in its own box
        assertEquals("30", text(attend, R.id.attend_ok_cnt));
        assertEquals("2", text(attend, R.id.attend_late_cnt));
        assertEquals("1", text(attend, R.id.attend_early_cnt));
        assertEquals("3", text(attend, R.id.attend_nocheck_cnt));
        StringBuilder slices = new StringBuilder();
        for (SliceValue slice : ((PieChartView) attend.findViewById(R.id.pieChartView)).getPieChartData().getValues()) {
            slices.append(slice.getLabelAsChars()).append(' ');
        }
        // The pie lists early ends before late starts, unlike the boxes above, and each slice's
        // label carries its count.
        assertEquals("正常30 早退1 迟到2 未签到3 ", slices.toString());

        // back to this month, and no further
        press(attend, R.id.attend_next_month);
        assertEquals(YearMonth.now().format(MONTH), text(attend, R.id.attend_current_month));
        assertEquals(View.INVISIBLE, attend.findViewById(R.id.attend_next_month).getVisibility());
        // The list reloads for the current month, so its row count is waited for again.
        waitFor(() -> records.getAdapter().getItemCount() == LocalDate.now().getDayOfMonth());
    }
}
