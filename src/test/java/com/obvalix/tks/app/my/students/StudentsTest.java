/*
 * Walks the student screens with Robolectric against the backend data that AppRule holds: signing
 * in with an account that has no student, choosing a school from a searchable list, checking a
 * card number, picking grade and class from list screens and confirming in a dialog. Screens
 * started for a result are followed with next() and their results handed back with back(), because
 * the shadows do not deliver them by themselves. rows and texts flatten adapter rows into strings
 * for comparing, and bound scans the bindings array to see what was saved. Clicks on the binding
 * screen go through clickLater so that they are spaced past the click throttle.
 */
package com.obvalix.tks.app.my.students;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.LoginActivity;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.my.activity.BindingStudentsActivity;
import com.obvalix.tks.app.my.activity.ClassLsitActivity;
import com.obvalix.tks.app.my.activity.GradeLsitActivity;
import com.obvalix.tks.app.my.activity.ManageStudentsActivity;
import com.obvalix.tks.app.my.activity.SchoolLsitActivity;
import com.obvalix.tks.app.my.activity.StudentsMessageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.obvalix.tks.app.AppRule.click;
import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.setting;
import static com.obvalix.tks.app.AppRule.showTab;
import static com.obvalix.tks.app.AppRule.signIn;
import static com.obvalix.tks.app.AppRule.start;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.type;
import static com.obvalix.tks.app.AppRule.waitFor;
import static com.obvalix.tks.app.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Students (issue 7): binding one, managing them, and the current student on the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by bindingOnSignIn or signIn; back(tabs, ...) and the home-tab checks read it, so a test
     * must assign it before using them.
     */
    private TabhostFragmentActivity tabs;

    /** Signs in with the account that has no student; the tab screen opens the binding screen. */
    private BindingStudentsActivity bindingOnSignIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_call, "13800000002");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_login);
        tabs = next(login, TabhostFragmentActivity.class);
        // The tab screen starts binding only after its own data arrives, so this polls until an
        // intent started for a result appears, and then checks that its request code is 201.
        waitFor(() -> shadowOf(tabs).peekNextStartedActivityForResult() != null);
        assertEquals(201, shadowOf(tabs).peekNextStartedActivityForResult().requestCode);
        return next(tabs, BindingStudentsActivity.class);
    }

    /** Hands the result of a screen that has finished back to the one that started it. */
    private static void back(Activity from, Activity screen) {
        // Fails at once if the screen has not finished, since only then are its result code and
        // data the ones it hands back.
        assertTrue(screen.isFinishing());
        // The result is matched by the intent that started the screen, so the caller's request
        // code is found without this helper knowing it.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> true);
    }

    /** Follows the list screen that a click opens, taps a row of it and goes back. */
    private static <T extends Activity> List<String> pickRow(Activity from, Class<T> screen, int listId, int row) {
        T list = next(from, screen);
        ListView view = list.findViewById(listId);
        // Waits until the list has more rows than the index, for example at least 2 rows before
        // row 1 is tapped.
        waitFor(() -> view.getAdapter().getCount() > row);
        // The row texts are captured while the list screen is still open, so the caller can check
        // which choices were offered.
        List<String> rows = rows(view);
        shadowOf(view).performItemClick(row);
        back(from, list);
        return rows;
    }

    /** The text of each row of a list or grid; a row of several texts joins them with "|". */
    private static List<String> rows(AdapterView<?> view) {
        List<String> rows = new ArrayList<>();
        // Each row is built with a null convertView, so rows that are not on screen are read too.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.add(texts(view.getAdapter().getView(i, null, view)));
        }
        return rows;
    }

    private static String texts(View row) {
        // A TextView gives its own text; any view that is neither a TextView nor a ViewGroup gives
        // an empty string.
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        // Putting the instanceof test in the loop condition ends the loop at once for views that
        // are not groups.
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            String t = texts(((ViewGroup) row).getChildAt(i));
            // A bar is added only between non-empty parts, so empty children leave no stray
            // separators; children with texts "A", "" and "B" give "A|B".
            s.append(s.length() > 0 && !t.isEmpty() ? "|" : "").append(t);
        }
        return s.toString();
    }

    /**
     * Opens the school list, searches for the name, taps the row whose whole text equals it and
     * checks the binding screen then shows that school.
     */
    private static void school(BindingStudentsActivity binding, String name) {
        clickLater(binding, R.id.binding_students_school);
        SchoolLsitActivity schools = next(binding, SchoolLsitActivity.class);
        type(schools, R.id.school_lsit_condition, name);
        ListView list = schools.findViewById(R.id.school_lsit_result);
        // Polls until the search reply lists a row exactly equal to the name; a row holding
        // several texts would be joined with bars and never match.
        waitFor(() -> rows(list).contains(name));
        // If the name appears more than once, the first match is tapped.
        shadowOf(list).performItemClick(rows(list).indexOf(name));
        back(binding, schools);
        assertEquals(name, text(binding, R.id.binding_students_school));
    }

    /** Clicks after a pause: xUtils drops a second click on a screen within ~300 ms. */
    private static void clickLater(Activity activity, int id) {
        pause();
        click(activity, id);
    }

    /** Taps a button of the binding screen's dialog (its clicks reach the screen's handler too). */
    private static void clickLater(Dialog dialog, int id) {
        pause();
        dialog.findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * Sleeps past the click throttle; an interrupt is rethrown unchecked so callers need no throws
     * clause.
     */
    private static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Types a card number, taps the check icon and waits for the toast reporting the outcome,
     * which is how the tests tell a found card, an unknown card and a card needing grade and class
     * by hand apart.
     */
    private static void checkCard(BindingStudentsActivity binding, String card, String toast) {
        type(binding, R.id.binding_students_card, card);
        clickLater(binding, R.id.binding_students_card_iv);
        waitForToast(toast);
    }

    private static List<String> menu(TabhostFragmentActivity tabs) {
        GridView grid = tabs.findViewById(R.id.child_menu_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items become names through String.valueOf, so this relies on each adapter item
            // printing as its label.
            names.add(String.valueOf(grid.getAdapter().getItem(i)));
        }
        return names;
    }

    private boolean bound(String userId, String studentName) {
        // Scans each binding; a match needs both the user id and the name of the student that the
        // binding's consumer_id points to.
        for (JsonElement e : app.backend.data.getAsJsonArray("bindings")) {
            String id = e.getAsJsonObject().get("consumer_id").getAsString();
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)
                    && app.backend.find("students", "consumer_id", id).get("student_name").getAsString().equals(studentName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anAccountWithNoStudentBindsOneAndThenGetsTheTabs() {
        BindingStudentsActivity binding = bindingOnSignIn();
        school(binding, "实验小学");
        checkCard(binding, "C9D0E1F2", "已找到该卡的学生信息");
        clickLater(binding, R.id.binding_students_confirm);
        // The confirm opens a dialog, and its affirm button is what binds the card, after which
        // the screen finishes.
        clickLater(ShadowDialog.getLatestDialog(), R.id.binding_dialog_affirm);
        waitFor(binding::isFinishing);
        // Handing the result back is what lets the tab screen go on with the newly bound student.
        back(tabs, binding);

        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        // Waits until the tab host has a current tab before switching to the first tab.
        waitFor(() -> host.getCurrentTabTag() != null);
        showTab(tabs, 0);
        // The home tab has taken the new student once its card number is stored in the settings.
        waitFor(() -> "C9D0E1F2".equals(setting("student_card_physics_no")));
        assertEquals("王小刚", text(tabs, R.id.child_name));
        assertEquals("三年级(1)班", text(tabs, R.id.child_class));
        assertEquals("正常", text(tabs, R.id.child_card_number));
    }

    @Test
    public void backingOutOfBindingWithNoStudentReturnsToLogin() {
        BindingStudentsActivity binding = bindingOnSignIn();
        // The back arrow leaves binding with no student bound.
        click(binding, R.id.returns_arrow);
        back(tabs, binding);
        waitForToast("账户下没有绑定学生卡");
        // With nothing bound, the tab screen starts login and finishes itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }

    /** 我的 → 管理学生 → the add cell: a school on platform 1.0 that doesn't know the card. */
    @Test
    public void bindsAStudentWithGradeAndClassPickedByHand() {
        tabs = signIn();
        showTab(tabs, 2);
        click(tabs, R.id.set_manage_students);
        ManageStudentsActivity manage = next(tabs, ManageStudentsActivity.class);
        GridView grid = manage.findViewById(R.id.manage_students_gridview);
        // Index 2 is the add cell that follows the two bound students, as the manage test below
        // shows.
        shadowOf(grid).performItemClick(2);
        BindingStudentsActivity binding = next(manage, BindingStudentsActivity.class);

        school(binding, "城东小学");
        // This school needs grade and class chosen by hand, so the check asks for them instead of
        // filling the student in.
        checkCard(binding, "F0F1F2F3", "请选择学生的年级和班级");
        clickLater(binding, R.id.binding_students_grade);
        // The grade list offers two grades and row 1 is picked; the class list offers one class
        // and row 0 is picked.
        assertEquals(List.of("一年级", "二年级"), pickRow(binding, GradeLsitActivity.class, R.id.lsit_result, 1));
        clickLater(binding, R.id.binding_students_class);
        assertEquals(List.of("(1)班"), pickRow(binding, ClassLsitActivity.class, R.id.lsit_result, 0));
        assertEquals("二年级", text(binding, R.id.binding_students_grade));
        assertEquals("(1)班", text(binding, R.id.binding_students_class));
        type(binding, R.id.binding_students_name, "赵小青");

        clickLater(binding, R.id.binding_students_confirm);
        // The latest dialog is the one the confirm just opened, showing the card and name for a
        // last check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("F0F1F2F3", ((TextView) dialog.findViewById(R.id.binding_dialog_student_card)).getText().toString());
        assertEquals("赵小青", ((TextView) dialog.findViewById(R.id.binding_dialog_student_name)).getText().toString());
        clickLater(dialog, R.id.binding_dialog_affirm);
        waitFor(binding::isFinishing);
        // The binding is found in the backend data under the user id, and the stored student list
        // in the settings now holds the new name.
        assertTrue(bound("u1001", "赵小青"));
        assertTrue(setting("StudentInformationJson").contains("赵小青"));

        back(manage, binding);
        // The new student takes index 2 and pushes the add cell to 3, so the grid grows from 3 to
        // 4 cells.
        assertEquals(4, grid.getAdapter().getCount());
        // The name and then grade and class, joined with a bar by texts().
        assertEquals("赵小青|二年级 (1)班", rows(grid).get(2));
    }

    @Test
    public void bindingRefusesWhatIsMissingAndACardBoundAlready() {
        BindingStudentsActivity binding = bindingOnSignIn();
        // A confirm with nothing filled in is refused first for the missing school.
        click(binding, R.id.binding_students_confirm);
        waitForToast("请选择就读学校");

        // a school on platform 2.0 that doesn't know the card: not verified, the pickers stay shut
        school(binding, "实验小学");
        // With a school chosen but no card checked, the confirm is refused for the card.
        clickLater(binding, R.id.binding_students_confirm);
        waitForToast("请填写卡号并验证");
        checkCard(binding, "F0F1F2F3", "该学校没有此卡号");
        clickLater(binding, R.id.binding_students_grade);
        waitForToast("请先验证卡号");

        // a card the school knows fills and locks the student; this one is bound to another account
        checkCard(binding, "A1B2C3D4", "已找到该卡的学生信息");
        assertEquals("张小明", text(binding, R.id.binding_students_name));
        // The class picker is refused because the found card has already filled it.
        clickLater(binding, R.id.binding_students_class);
        waitForToast("系统已自动填写");
        // Clearing the filled name shows that a name is still required after a card has filled it.
        type(binding, R.id.binding_students_name, "");
        clickLater(binding, R.id.binding_students_confirm);
        waitForToast("请填写学生姓名");
        type(binding, R.id.binding_students_name, "张小明");
        clickLater(binding, R.id.binding_students_confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickLater(dialog, R.id.binding_dialog_affirm);
        // The dialog switches to a message layout when the bind is refused, so this waits until
        // its message view exists.
        waitFor(() -> dialog.findViewById(R.id.dialog_context) != null);
        assertEquals("该卡已被绑定", ((TextView) dialog.findViewById(R.id.dialog_context)).getText().toString());
        assertTrue(dialog.isShowing());
        // The refusal offers only an affirm button, which closes the dialog and leaves the binding
        // screen open for another try.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        clickLater(dialog, R.id.dialog_affirm);
        assertFalse(dialog.isShowing());
        assertFalse(binding.isFinishing());

        // a new school asks for a new check; by hand: a grade and a class must be picked, and a new
        // grade drops the class of the old one
        school(binding, "城东小学");
        // After the school changes, the earlier card check no longer counts, so the grade picker
        // is refused again.
        clickLater(binding, R.id.binding_students_grade);
        waitForToast("请先验证卡号");
        checkCard(binding, "F0F1F2F3", "请选择学生的年级和班级");
        type(binding, R.id.binding_students_name, "赵小青");
        clickLater(binding, R.id.binding_students_confirm);
        waitForToast("请选择就读年级");
        clickLater(binding, R.id.binding_students_grade);
        // Grade row 0 and class row 1 are picked, and then grade row 1, so the class goes back to
        // its prompt.
        pickRow(binding, GradeLsitActivity.class, R.id.lsit_result, 0);
        clickLater(binding, R.id.binding_students_class);
        pickRow(binding, ClassLsitActivity.class, R.id.lsit_result, 1);
        clickLater(binding, R.id.binding_students_grade);
        pickRow(binding, GradeLsitActivity.class, R.id.lsit_result, 1);
        // The prompt text showing in the class field means no class is set, so the confirm below
        // is refused for the class.
        assertEquals("请选择就读班级", text(binding, R.id.binding_students_class));
        clickLater(binding, R.id.binding_students_confirm);
        waitForToast("请选择就读班级");
        // Nothing was saved for this name under that user id.
        assertFalse(bound("u1002", "赵小青"));
    }

    @Test
    public void manageStudentsShowsEachBoundStudentAndOpensItsDetails() {
        tabs = signIn();
        showTab(tabs, 2);
        click(tabs, R.id.set_manage_students);
        ManageStudentsActivity manage = next(tabs, ManageStudentsActivity.class);
        GridView grid = manage.findViewById(R.id.manage_students_gridview);
        // The first two cells are the bound students in order; the third is the add cell.
        assertEquals(List.of("张小明|三年级 (2)班", "张小红|五年级 (1)班"), rows(grid).subList(0, 2));
        assertEquals(3, grid.getAdapter().getCount());

        // The details screen fills in after a reply, so the school text is polled before the other
        // fields are read.
        shadowOf(grid).performItemClick(1);
        StudentsMessageActivity details = next(manage, StudentsMessageActivity.class);
        waitFor(() -> "实验小学".equals(text(details, R.id.students_message_school)));
        assertEquals("张小红", text(details, R.id.students_message_name));
        assertEquals("五年级", text(details, R.id.students_message_grade));
        assertEquals("(1)班", text(details, R.id.students_message_class));
        assertEquals("E5F6A7B8", text(details, R.id.students_message_card));

        // The add cell starts binding for a result with request code 201, the same code the tab
        // screen uses when an account has no student.
        shadowOf(grid).performItemClick(2);
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(BindingStudentsActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(201, add.requestCode);
    }

    @Test
    public void theHomeTabShowsTheCurrentStudentAndSwitchesToAnother() {
        tabs = signIn();
        // Both the card setting and the menu arrive after sign-in, so the wait covers both before
        // any text is read.
        waitFor(() -> "A1B2C3D4".equals(setting("student_card_physics_no")) && menu(tabs).contains("考勤"));
        assertEquals("张小明", text(tabs, R.id.child_name));
        assertEquals("三年级(2)班", text(tabs, R.id.child_class));
        assertEquals("正常", text(tabs, R.id.child_card_number));

        // The title's action opens a list dialog of the bound students.
        click(tabs, R.id.activity_tltle_operation);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(List.of("张小明", "张小红"), rows(picker.getListView()));
        // Row 1 switches to the second student.
        shadowOf(picker.getListView()).performItemClick(1);

        // 张小红's cards: a closed one first, then the card in use, which is the one taken
        waitFor(() -> "E5F6A7B8".equals(setting("student_card_physics_no")) && !menu(tabs).contains("考勤"));
        assertEquals("张小红", text(tabs, R.id.child_name));
        assertEquals("五年级(1)班", text(tabs, R.id.child_class));
        assertEquals("正常", text(tabs, R.id.child_card_number));
        // The switch stores that student's consumer, card platform, grade and class ids in the
        // settings.
        assertEquals("c2002", setting("student_consumer_id"));
        assertEquals("10000002", setting("student_card_platform_no"));
        assertEquals("g2", setting("student_grade_id"));
        assertEquals("k3", setting("student_class_id"));
        // her flags, not 张小明's: no attendance, campus phone, safe campus or smart campus
        assertEquals(List.of("卡充值", "我的钱包", "通知公告", "校园缴费"), menu(tabs));
    }
}
