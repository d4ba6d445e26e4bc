/*
 * Tests the campus payment screens, reusing helpers from CampusPhoneTest to open the menu, pick a
 * student and tap or read list rows. The payment list is a RecyclerView with a header for each of
 * three states, each followed by its items or a placeholder row, so positions shift with the data;
 * list() waits for the expected count before any row is read. pay() taps an item's pay button and
 * waits until the pay screen shows a way to pay or raises a dialog, and the pay details and
 * success screens are then followed with next(). moveTo changes a student's school in both the
 * backend data and the app settings, so the pay ways offered change between calls.
 */
package com.obvalix.tks.app.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.pay.PaySuccessActivity;
import com.obvalix.tks.app.home.activity.PayDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.waitFor;
import static com.obvalix.tks.app.AppRule.waitForToast;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.openMenu;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.pickStudent;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.press;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.row;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.settle;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.tap;
import static com.obvalix.tks.app.home.phone.CampusPhoneTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 校园缴费 from the home menu: the student's items by state, and paying one.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public AppRule app = new AppRule();


    /** The list of the payment screen once the reply has come: 3 headers and the items (or empty rows). */
    private static RecyclerView list(PaymentActivity payments, int rows) {
        RecyclerView list = payments.findViewById(R.id.payment_list);
        // The wait is for an exact count, for example 7 for three headers plus two unpaid items,
        // one paid item and one expired item.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps 缴费 of the item at a position and waits for the pay ways of the school. */
    private static PaymentPayActivity pay(PaymentActivity payments, RecyclerView list, int position) {
        // The dialog already showing is kept so that a dialog raised by this tap can be told apart
        // from an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view(list, position, R.id.payment_button).performClick();
        PaymentPayActivity pay = next(payments, PaymentPayActivity.class);
        // The wait ends on any of three outcomes: the wx row showing, the tl row showing, or a new
        // alert dialog, which is what a school with no pay ways gives.
        waitFor(() -> pay.findViewById(R.id.commodity_pay_dialog_wx_ll).getVisibility() == View.VISIBLE
                || pay.findViewById(R.id.commodity_pay_dialog_tl_ll).getVisibility() == View.VISIBLE
                || ShadowAlertDialog.getLatestAlertDialog() != before);
        return pay;
    }

    @Test
    public void itemsByStateAndPayingOne() throws InterruptedException {
        PaymentActivity payments = openMenu("校园缴费", PaymentActivity.class);
        RecyclerView list = list(payments, 7);
        assertEquals("未缴费", row(list, 0, R.id.payment_title_text));
        assertEquals("春季学期学费", row(list, 1, R.id.payment_text));
        // The expected due date is built from LocalDate.now(), so the check does not depend on the
        // day the test runs; the next item's date also carries a time.
        assertEquals("学费：1800.00元，截止日期：" + LocalDate.now().plusDays(73), row(list, 1, R.id.payment_amount));
        assertEquals("托管费：450.50元，截止日期：" + LocalDate.now().plusDays(29) + " 18:00:00", row(list, 2, R.id.payment_amount));
        assertEquals("已缴费", row(list, 3, R.id.payment_title_text));
        assertEquals("秋季学期校服费", row(list, 4, R.id.payment_text));
        assertEquals("通联支付", row(list, 4, R.id.payment_paytype));
        assertEquals("1.30元", row(list, 4, R.id.payment_payfee));
        assertEquals("已过期缴费", row(list, 5, R.id.payment_title_text));
        assertEquals("秋季研学活动费", row(list, 6, R.id.payment_text));
        assertEquals("已失效", row(list, 6, R.id.payment_button));

        // a row opens its description; one without a description stays shut
        view(list, 1, R.id.payment_item_body).performClick();
        assertEquals(View.VISIBLE, view(list, 1, R.id.payment_extra).getVisibility());
        assertEquals("春季学期学费，请于截止日期前缴清。", row(list, 1, R.id.payment_info));
        // Row 2 has no description, so its extra part stays gone after the tap.
        view(list, 2, R.id.payment_item_body).performClick();
        assertEquals(View.GONE, view(list, 2, R.id.payment_extra).getVisibility());

        PaymentPayActivity pay = pay(payments, list, 1);
        assertEquals("春季学期学费", text(pay, R.id.order_form_student));
        assertEquals("张小明", text(pay, R.id.order_form_ID));
        assertEquals("1800.00元", text(pay, R.id.order_form_money));
        // the school takes 通联 and 翼支付: both are offered, neither chosen
        assertEquals(View.VISIBLE, pay.findViewById(R.id.commodity_pay_dialog_yzf_ll).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.commodity_pay_dialog_wx_ll).getVisibility());
        // An affirm with no way chosen is refused with a toast.
        press(pay, R.id.dialog_affirm);
        waitForToast("请选择支付方式");
        press(pay, R.id.commodity_pay_dialog_tl_ll);
        press(pay, R.id.dialog_affirm);
        PayDetailsActivity details = next(pay, PayDetailsActivity.class);
        assertEquals("￥ 1800.00", text(details, R.id.pay_details_money));
        // The fee for the tl way is added to the price: 1800.00 plus 5.40 gives 1805.40.
        assertEquals("￥ 5.40", text(details, R.id.pay_details_factorage));
        assertEquals("￥ 1805.40", text(details, R.id.pay_details_amount));

        press(details, R.id.pay_details_pay);
        PaySuccessActivity result = next(details, PaySuccessActivity.class);
        assertEquals("校园缴费", text(result, R.id.pay_success_merchant));
        assertEquals("￥ 1805.40", text(result, R.id.pay_success_amount));
        // The success screen shows the same order number as the details screen.
        assertEquals(text(details, R.id.pay_details_order_number), text(result, R.id.pay_success_num));
    }

    /** 张小红's school becomes another one, for the stand-in and for the app. */
    private void moveTo(String orgId) {
        // The school is set on the second student's row of the backend data.
        app.backend.find("students", "consumer_id", "c2002").addProperty("org_id", orgId);
        // commit() writes synchronously, so the next screen that reads this setting sees the new
        // id.
        EshangxueApplication.esx_setting_config.edit().putString("student_org_id", orgId).commit();
    }

    @Test
    public void anEmptyGroupAndPayWaysThatComeFromTheSchool() throws InterruptedException {
        TabhostFragmentActivity tabs = AppRule.signIn();
        // Picks the second student, whose school moveTo then changes.
        pickStudent(tabs, 1);
        // a school that takes only 微信: it is chosen already
        moveTo("o3002");
        // tap opens the menu item on the tabs already signed in, keeping the student picked above.
        PaymentActivity payments = tap(tabs, "校园缴费", PaymentActivity.class);
        RecyclerView list = list(payments, 7);
        // 张小红 has nothing expired
        assertEquals("已过期缴费", row(list, 5, R.id.payment_title_text));
        // The list is scrolled and settled so a view holder is bound at position 6 before it is
        // read.
        list.scrollToPosition(6);
        settle();
        ViewGroup empty = (ViewGroup) list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("暂无缴费项目", ((TextView) empty.getChildAt(0)).getText().toString());
        // Position 2 is this student's second unpaid item.
        PaymentPayActivity pay = pay(payments, list, 2);
        assertEquals("五年级课本费", text(pay, R.id.order_form_student));
        assertEquals(View.GONE, pay.findViewById(R.id.commodity_pay_dialog_tl_ll).getVisibility());
        // With a single way on, it is already selected, so the affirm goes straight on.
        assertTrue(pay.findViewById(R.id.wx_pay_button).isSelected());
        press(pay, R.id.dialog_affirm);
        PayDetailsActivity details = next(pay, PayDetailsActivity.class);
        // The order number prefix shows the wx way was taken.
        assertTrue(text(details, R.id.pay_details_order_number).startsWith("WX"));
        assertEquals("￥ 98.50", text(details, R.id.pay_details_money));

        // a school whose ways are all off
        moveTo("o3003");
        // The list is not reloaded; only the school changes, so this pay screen finds no ways and
        // raises the dialog.
        PaymentPayActivity none = pay(payments, list, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前未配置缴费商户！", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, none.findViewById(R.id.commodity_pay_dialog_yzf_ll).getVisibility());
        // The dialog's positive button finishes the pay screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(none.isFinishing());
    }
}
