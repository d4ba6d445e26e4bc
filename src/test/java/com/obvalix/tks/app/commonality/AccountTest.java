package com.obvalix.tks.app.commonality;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.my.activity.BindingStudentsActivity;
import com.obvalix.tks.app.my.activity.EditCallActivity;
import com.obvalix.tks.app.my.activity.EditNameActivity;
import com.obvalix.tks.app.my.activity.EditPasswordActivity;
import com.obvalix.tks.app.my.activity.ModifiedDataActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.obvalix.tks.app.AppRule.click;
import static com.obvalix.tks.app.AppRule.next;
import static com.obvalix.tks.app.AppRule.setting;
import static com.obvalix.tks.app.AppRule.start;
import static com.obvalix.tks.app.AppRule.text;
import static com.obvalix.tks.app.AppRule.type;
import static com.obvalix.tks.app.AppRule.waitFor;
import static com.obvalix.tks.app.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: register, forgotten password, profile changes and logout, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void registerCreatesTheAccountAndOpensTheTabs() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_register);
        RegisterNowActivity register = next(login, RegisterNowActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        type(register, R.id.register_now_phone, "13800000009");
        type(register, R.id.register_now_code, "000000");
        type(register, R.id.register_now_password, "abcdef");
        tap(register, R.id.register_now_next, "请输入家长姓名");
        type(register, R.id.register_now_patriarch, "王家长");
        type(register, R.id.register_now_password, "abcde");
        tap(register, R.id.register_now_next, "请输入6位以上的密码");
        assertSame("nothing sent", loading, ShadowDialog.getLatestDialog());

        tap(register, R.id.register_now_get_iv, null);
        waitForToast("验证码发送成功");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("已发送(117)", text(register, R.id.register_now_get_iv));
        String code = sentCode("13800000009");

        type(register, R.id.register_now_password, "abcdef");
        type(register, R.id.register_now_code, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.register_now_next, null);
        waitForToast("验证码错误");
        type(register, R.id.register_now_phone, "13800000002");
        type(register, R.id.register_now_code, code);
        tap(register, R.id.register_now_next, null);
        waitForToast("该手机号已注册");
        assertNull(shadowOf(register).peekNextStartedActivity());

        type(register, R.id.register_now_phone, "13800000009");
        tap(register, R.id.register_now_next, null);
        TabhostFragmentActivity tabs = next(register, TabhostFragmentActivity.class);
        JsonObject account = app.backend.find("accounts", "phone", "13800000009");
        assertEquals("王家长", account.get("user_name").getAsString());
        assertEquals(account.get("user_id").getAsString(), setting("user_id"));
        assertEquals(account.get("token").getAsString(), setting("token"));
        assertEquals("13800000009", setting("phone"));
        assertEquals("abcdef", setting("password"));
        // no student is bound yet: the tab screen asks for one
        waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        assertEquals(BindingStudentsActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_forget);
        RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        tap(retrieve, R.id.retrieve_password_next, "请先获取验证码");
        type(retrieve, R.id.retrieve_password_call, "1380000000");
        tap(retrieve, R.id.retrieve_password_get_iv, "请输入11位手机号码");
        assertSame("nothing sent", loading, ShadowDialog.getLatestDialog());
        type(retrieve, R.id.retrieve_password_call, "13800000001");
        tap(retrieve, R.id.retrieve_password_get_iv, null);
        waitForToast("验证码发送成功");
        String code = sentCode("13800000001");
        type(retrieve, R.id.retrieve_password_code, code.equals("000000") ? "111111" : "000000");
        tap(retrieve, R.id.retrieve_password_next, "验证码错误");
        assertNull(shadowOf(retrieve).peekNextStartedActivity());
        type(retrieve, R.id.retrieve_password_code, code);
        tap(retrieve, R.id.retrieve_password_next, null);

        ReinstallPasswordActivity reinstall = next(retrieve, ReinstallPasswordActivity.class);
        type(reinstall, R.id.reinstall_password_pass, "654321");
        type(reinstall, R.id.reinstall_password_again, "654320");
        tap(reinstall, R.id.reinstall_password_affirm, "两次输入不一致");
        type(reinstall, R.id.reinstall_password_again, "654321");
        tap(reinstall, R.id.reinstall_password_affirm, null);
        waitForToast("密码修改成功");
        assertTrue(reinstall.isFinishing());

        AppRule.signIn("13800000001", "654321");
        assertEquals("654321", setting("password"));
    }

    @Test
    public void profileChangesNamePhoneAndPassword() throws Exception {
        TabhostFragmentActivity tabs = AppRule.signIn();
        Fragment my = AppRule.showTab(tabs, 2);
        my.getView().findViewById(R.id.set_modified_data).performClick();
        ActivityController<ModifiedDataActivity> profile = open(tabs, ModifiedDataActivity.class);

        tap(profile.get(), R.id.modified_data_alter_name, null);
        EditNameActivity name = next(profile.get(), EditNameActivity.class);
        profile.pause();
        tap(name, R.id.edit_name_confirm, "昵称不能为空");
        type(name, R.id.edit_name_name, "王家长");
        tap(name, R.id.edit_name_confirm, null);
        waitFor(name::isFinishing);
        assertEquals("王家长", app.backend.find("accounts", "user_id", "u1001").get("user_name").getAsString());
        profile.resume();
        assertEquals("王家长", text(profile.get(), R.id.modified_data_parent_name));

        tap(profile.get(), R.id.modified_data_alter_call, null);
        EditCallActivity call = next(profile.get(), EditCallActivity.class);
        profile.pause();
        assertEquals("13800000001", text(call, R.id.edit_call_call));
        tap(call, R.id.edit_call_gain_code, "新手机号不能为空");
        type(call, R.id.edit_call_new_call, "13800000008");
        tap(call, R.id.edit_call_confirm, "登录密码不能为空");
        tap(call, R.id.edit_call_gain_code, null);
        waitForToast("验证码发送成功");
        type(call, R.id.edit_call_password, "123456");
        type(call, R.id.edit_call_code, sentCode("13800000008"));
        tap(call, R.id.edit_call_confirm, null);
        waitFor(call::isFinishing);
        assertEquals("13800000008", setting("phone"));
        assertEquals("u1001", app.backend.find("accounts", "phone", "13800000008").get("user_id").getAsString());
        profile.resume();
        assertEquals("13800000008", text(profile.get(), R.id.modified_data_parent_call));

        tap(profile.get(), R.id.modified_data_alter_password, null);
        EditPasswordActivity password = next(profile.get(), EditPasswordActivity.class);
        type(password, R.id.edit_password_old, "123456");
        type(password, R.id.edit_password_new, "abcdef");
        type(password, R.id.edit_password_again, "abcdeg");
        type(password, R.id.edit_password_code, "1");
        tap(password, R.id.edit_password_confirm, "确认密码请保持一致！");
        tap(password, R.id.edit_password_gain_code, null);
        waitForToast("验证码发送成功");
        type(password, R.id.edit_password_again, "abcdef");
        type(password, R.id.edit_password_code, sentCode("13800000008"));
        type(password, R.id.edit_password_old, "111111");
        tap(password, R.id.edit_password_confirm, null);
        waitForToast("原密码错误");
        type(password, R.id.edit_password_old, "123456");
        tap(password, R.id.edit_password_confirm, null);
        waitFor(password::isFinishing);
        assertEquals("abcdef", setting("password"));
        assertEquals("abcdef", app.backend.find("accounts", "user_id", "u1001").get("password").getAsString());

        // signed in elsewhere: the stand-in refuses this session's token and the app asks to sign in
        app.backend.find("accounts", "user_id", "u1001").addProperty("token", "elsewhere");
        tap(profile.get(), R.id.modified_data_alter_name, null);
        EditNameActivity again = next(profile.get(), EditNameActivity.class);
        type(again, R.id.edit_name_name, "赵家长");
        tap(again, R.id.edit_name_confirm, null);
        next(again, LoginActivity.class);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("王家长", setting("user_name"));
    }

    @Test
    public void logoutEndsTheTokenAndKeepsThePhone() throws Exception {
        TabhostFragmentActivity tabs = AppRule.signIn();
        Fragment my = AppRule.showTab(tabs, 2);
        my.getView().findViewById(R.id.set_log_out).performClick();
        LoginActivity login = next(tabs, LoginActivity.class);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(tabs.isFinishing());
        assertFalse(app.backend.find("accounts", "user_id", "u1001").has("token"));
        assertNull(setting("token"));
        assertNull(setting("user_id"));
        assertNull(setting("password"));
        assertEquals("13800000001", text(login, R.id.login_call));

        // the next start of the program still fills the phone in
        LoginActivity later = next(start(MainActivity.class), LoginActivity.class);
        assertEquals("13800000001", text(later, R.id.login_call));
    }

    /** The code the stand-in last texted to the phone. */
    private String sentCode(String phone) {
        return app.backend.data.getAsJsonObject("codes").get(phone).getAsString();
    }

    /** Clicks after xUtils' double-click guard; with a toast given, that toast must show at once. */
    private static void tap(Activity screen, int id, String toast) throws InterruptedException {
        Thread.sleep(350);
        click(screen, id);
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Like AppRule.next, but keeps the controller to drive the screen's pause and resume. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
