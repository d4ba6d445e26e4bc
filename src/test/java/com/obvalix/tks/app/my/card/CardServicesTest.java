/*
 * Drives the card services of the 我的 tab end to end against the rule's backend: reporting the card
 * lost and undoing it, replacing it, paging the bills, and the help and about pages. Each test
 * starts at my(), which signs in and shows tab 2, then moves through screens with tap(), which
 * waits out the 300 ms click window before each click. The code() helper requests an SMS code and
 * types the one the backend recorded for the account. Outcomes are checked twice: in the app's
 * saved settings through AppRule.setting, and in the backend's student record with consumer_id
 * c2001. The paged-list steps come from MessagesTest.
 */
package com.obvalix.tks.app.my.card;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.my.activity.ExpenseCalendarActivity;
import com.obvalix.tks.app.my.activity.ExpenseCalendarDetailsActivity;
import com.obvalix.tks.app.my.activity.HelpActivity;
import com.obvalix.tks.app.my.activity.RegardActivity;
import com.obvalix.tks.app.my.activity.ReplenishCarActivity;
import com.obvalix.tks.app.my.activity.ReportLossActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static com.obvalix.tks.app.message.MessagesTest.footer;
import static com.obvalix.tks.app.message.MessagesTest.pull;
import static com.obvalix.tks.app.message.MessagesTest.row;
import static com.obvalix.tks.app.message.MessagesTest.rows;
import static com.obvalix.tks.app.message.MessagesTest.scrollToEnd;
import static com.obvalix.tks.app.message.MessagesTest.signIn;
import static com.obvalix.tks.app.message.MessagesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的: report the card lost and undo it, replace it, the bills, help and about.
 */
@RunWith(RobolectricTestRunner.class)
public class CardServicesTest {

    /**
     * The tests read the backend's data (the sent codes, the student record) and also edit it
     * between steps, to change what the next request sees.
     */
    @Rule
    public AppRule app = new AppRule();

    /** Signs in and shows 我的. */
    private static TabhostFragmentActivity my() throws InterruptedException {
        TabhostFragmentActivity tabs = signIn();
        // Tab 2 is 我的; these tests also use tab 0 as the home tab, which loads the card status.
        AppRule.showTab(tabs, 2);
        return tabs;
    }

    /** Taps a cell of 我的 (a second tap on the same screen must come 300 ms later). */
    private static void tap(Activity screen, int id) throws InterruptedException {
        // 350 ms is more than the 300 ms click window, so a second tap on the same screen is not
        // dropped; without the pause, for example, the second confirm after the refused one would
        // be lost without any error.
        Thread.sleep(350);
        AppRule.click(screen, id);
    }

    /** Asks for the code on the screen, and types the one the phone gets by text message. */
    private void code(Activity screen, int button, int field) throws InterruptedException {
        // The button's label turning into a countdown, "获取验证码(" followed by the seconds, shows
        // that the send request succeeded.
        tap(screen, button);
        AppRule.waitForToast("验证码发送成功");
        assertTrue(AppRule.text(screen, button).startsWith("获取验证码("));
        // The code is read only after the success toast, so the backend has already answered the
        // send request; 13800000001 is the signed-in account, as the order test's 账号 line shows.
        AppRule.type(screen, field, app.backend.data.getAsJsonObject("codes").get("13800000001").getAsString());
    }

    /**
     * The backend's own status for the student's card: 2 once reported lost, 1 once unlocked, and
     * 3 is a state the menu refuses.
     */
    private int cardStatus() {
        return app.backend.find("students", "consumer_id", "c2001").get("card_status").getAsInt();
    }

    @Test
    public void aCardIsReportedLostAndFoundAgain() throws Exception {
        TabhostFragmentActivity tabs = my();
        tap(tabs, R.id.set_report_the_loss);
        ReportLossActivity loss = AppRule.next(tabs, ReportLossActivity.class);
        assertEquals("学生卡挂失", AppRule.text(loss, R.id.activity_tltle_name));
        assertEquals("张小明", AppRule.text(loss, R.id.report_loss_name));
        assertEquals("A1B2C3D4", AppRule.text(loss, R.id.report_loss_card));
        // no code: refused here
        tap(loss, R.id.report_loss_confirm);
        AppRule.waitForToast("请填写验证码后再确认");
        code(loss, R.id.report_loss_gain_code, R.id.report_loss_code);
        tap(loss, R.id.report_loss_confirm);
        AppRule.waitForToast("挂失成功");
        assertTrue(loss.isFinishing());
        // The saved setting and the backend record must agree, because the menu decides the
        // screen's next mode from the saved value.
        assertEquals("2", AppRule.setting("student_card_status"));
        assertEquals(2, cardStatus());

        // The same cell now opens the screen in unlock mode, with a different title and button
        // text, because the saved status is now "2".
        tap(tabs, R.id.set_report_the_loss);
        ReportLossActivity found = AppRule.next(tabs, ReportLossActivity.class);
        assertEquals("学生卡解挂", AppRule.text(found, R.id.activity_tltle_name));
        assertEquals("确认解挂", AppRule.text(found, R.id.report_loss_confirm));
        code(found, R.id.report_loss_gain_code, R.id.report_loss_code);
        tap(found, R.id.report_loss_confirm);
        AppRule.waitForToast("解除挂失成功");
        assertTrue(found.isFinishing());
        assertEquals("1", AppRule.setting("student_card_status"));
        assertEquals(1, cardStatus());
    }

    @Test
    public void aCardIsReplaced() throws Exception {
        TabhostFragmentActivity tabs = my();
        tap(tabs, R.id.set_replenish_car);
        ReplenishCarActivity replace = AppRule.next(tabs, ReplenishCarActivity.class);
        assertEquals("张小明", AppRule.text(replace, R.id.replenish_car_name));
        assertEquals("A1B2C3D4", AppRule.text(replace, R.id.replenish_car_card));
        code(replace, R.id.replenish_car_gain_code, R.id.replenish_car_code);
        AppRule.type(replace, R.id.replenish_car_new_card, "10000901");
        tap(replace, R.id.replenish_car_confirm);
        AppRule.waitForToast("更换成功");
        assertTrue(replace.isFinishing());
        assertEquals("10000901", AppRule.setting("student_card_platform_no"));
        assertEquals("10000901", app.backend.find("students", "consumer_id", "c2001").get("card_platform_no").getAsString());
    }

    /**
     * The menu lets only a card in use or lost be reported; what the stand-in refuses leaves the
     * card as it was and the screen open; a replacement needs the new number.
     */
    @Test
    public void refusalsLeaveTheCardAsItWas() throws Exception {
        // Set before signing in, so status 3 is already in place when the app first reads the card
        // status; the tap is refused before any screen starts, which the null peek confirms.
        app.backend.find("students", "consumer_id", "c2001").addProperty("card_status", 3);
        TabhostFragmentActivity tabs = my();
        tap(tabs, R.id.set_report_the_loss);
        AppRule.waitForToast("当前卡状态不允许进行此操作");
        assertNull(shadowOf(tabs).peekNextStartedActivity());

        // the card is reported lost (the home tab learns it); it is found elsewhere meanwhile
        app.backend.find("students", "consumer_id", "c2001").addProperty("card_status", 2);
        // Showing the home tab makes the app fetch the status again; waitFor polls until the saved
        // value becomes "2", so the 我的 menu then opens the unlock screen.
        AppRule.showTab(tabs, 0);
        AppRule.waitFor(() -> "2".equals(AppRule.setting("student_card_status")));
        AppRule.showTab(tabs, 2);
        tap(tabs, R.id.set_report_the_loss);
        ReportLossActivity found = AppRule.next(tabs, ReportLossActivity.class);
        code(found, R.id.report_loss_gain_code, R.id.report_loss_code);
        // The backend switches to 1 after the code is entered but before confirm. The app
        // therefore asks to unlock a card the backend no longer sees as lost, and the refusal must
        // keep the screen open and leave the saved status at "2".
        app.backend.find("students", "consumer_id", "c2001").addProperty("card_status", 1);
        tap(found, R.id.report_loss_confirm);
        AppRule.waitForToast("该卡未挂失");
        assertFalse(found.isFinishing());
        assertEquals("2", AppRule.setting("student_card_status"));

        tap(tabs, R.id.set_replenish_car);
        ReplenishCarActivity replace = AppRule.next(tabs, ReplenishCarActivity.class);
        // A code is typed without being requested and the new number is left empty, so the
        // empty-number check refuses first.
        AppRule.type(replace, R.id.replenish_car_code, "123456");
        tap(replace, R.id.replenish_car_confirm);
        AppRule.waitForToast("新卡号不能为空");
        code(replace, R.id.replenish_car_gain_code, R.id.replenish_car_code);
        AppRule.type(replace, R.id.replenish_car_new_card, "10000951");
        tap(replace, R.id.replenish_car_confirm);
        AppRule.waitForToast("新卡号无效或已被使用");
        assertFalse(replace.isFinishing());
        // The backend refused 10000951, so the saved platform number stays at the card's earlier
        // 10000001.
        assertEquals("10000001", AppRule.setting("student_card_platform_no"));
    }

    @Test
    public void billsPageAndOneOpens() throws Exception {
        TabhostFragmentActivity tabs = my();
        tap(tabs, R.id.set_expense_calendar);
        ExpenseCalendarActivity bills = AppRule.next(tabs, ExpenseCalendarActivity.class);
        RecyclerView list = bills.findViewById(R.id.mRecyclerView);
        // The first page has 10 bills. Scrolling to the end loads the next page, which brings the
        // total to 18, and a second scroll finds no more rows, so the footer shows TheEnd.
        AppRule.waitFor(() -> rows(list) == 10);
        // The newest bill is dated one day before today, so the expected day is computed from the
        // current date in MM-dd form rather than fixed.
        String day = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM-dd"));
        assertEquals(day, text(row(list, 0), R.id.expense_calendar_day));
        assertEquals("20:30", text(row(list, 0), R.id.expense_calendar_minute));
        assertEquals("餐费钱包", text(row(list, 0), R.id.expense_calendar_pay_context));
        assertEquals("￥ 50.00", text(row(list, 0), R.id.expense_calendar_pay_num));
        scrollToEnd(list);
        AppRule.waitFor(() -> rows(list) == 18);
        scrollToEnd(list);
        assertEquals(LoadingFooter.State.TheEnd, footer(list));
        pull(list);
        // Pulling reloads from page 1 only, so the count drops back from 18 to 10.
        AppRule.waitFor(() -> rows(list) == 10);
        // a next page that fails after the refresh shows the footer that asks again
        app.backend.stop();
        scrollToEnd(list);
        AppRule.waitFor(() -> footer(list) == LoadingFooter.State.NetWorkError);
        // The restarted backend's address is given to the HTTP client again, so the row opened
        // next can reach it.
        OneHttpClient.URL_PR = app.backend.start();

        row(list, 0).performClick();
        ExpenseCalendarDetailsActivity details = AppRule.next(bills, ExpenseCalendarDetailsActivity.class);
        AppRule.waitFor(() -> !AppRule.text(details, R.id.expense_calendar_transaction_num).isEmpty());
        assertEquals("餐费钱包充值", AppRule.text(details, R.id.expense_calendar_cantext));
        assertEquals("￥ 50.00", AppRule.text(details, R.id.expense_calendar_num));
        // LocalDate's toString gives yyyy-MM-dd; the screen adds the time with a trailing space,
        // which must match exactly.
        assertEquals(LocalDate.now().minusDays(1) + " 20:30 ", AppRule.text(details, R.id.expense_calendar_time));
        assertEquals("4200000001202610001", AppRule.text(details, R.id.expense_calendar_transaction_num));
    }

    @Test
    public void helpAndAboutShowTheirPages() throws Exception {
        TabhostFragmentActivity tabs = my();
        tap(tabs, R.id.set_help);
        HelpActivity help = AppRule.next(tabs, HelpActivity.class);
        assertEquals("常见问题", AppRule.text(help, R.id.activity_tltle_name));
        // Checks that the page is the help asset and that pressing back leaves the screen.
        page(help, R.id.web_help_content, "help-list_content.html");
        tap(tabs, R.id.set_regard);
        RegardActivity about = AppRule.next(tabs, RegardActivity.class);
        assertEquals("关于我们", AppRule.text(about, R.id.activity_tltle_name));
        page(about, R.id.web_regard_content, "aboutus_content.html");
    }

    /** The web view shows the app's asset page; back on it leaves the screen. */
    private static void page(Activity screen, int web, String asset) throws Exception {
        WebView view = screen.findViewById(web);
        // Robolectric does not render the page; the shadow only reports the last URL passed to the
        // view.
        assertEquals("file:///android_asset/" + asset, shadowOf(view).getLastLoadedUrl());
        // Opening the asset throws if the file is not packed with the app, so the URL checked
        // above points at a file that exists.
        RuntimeEnvironment.getApplication().getAssets().open(asset).close();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
