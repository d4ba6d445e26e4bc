/*
 * Checks start-up and sign-in. `MainActivity` sends a user with nothing saved to the login screen,
 * and with saved credentials signs in again by itself and opens the tabs. Signing in saves the
 * phone, password, user id and the backend's token, and builds three tabs in order. A wrong
 * password or a short phone keeps the login screen; a short phone sends no request.
 * `backAndCancel` checks that back opens the exit dialog and that cancel closes it without
 * finishing the screen; it runs on both the tab and the login screen.
 */
package com.obvalix.tks.app.commonality;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.home.fragment.HomeFragment;
import com.obvalix.tks.app.message.fragment.MessageFragment;
import com.obvalix.tks.app.my.fragment.MyFragment;
import com.obvalix.tks.backend.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the program starts, signs in and shows its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void startWithoutSavedLoginOpensLogin() {
        // With nothing saved, `MainActivity` finishes itself and opens the login screen with an
        // empty phone field.
        MainActivity main = start(MainActivity.class);
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", text(login, R.id.login_call));
    }

    @Test
    public void signInStoresTheAccountAndBuildsTheTabs() throws Exception {
        TabhostFragmentActivity tabs = AppRule.signIn();
        assertEquals("13800000001", setting("phone"));
        assertEquals("123456", setting("password"));
        assertEquals("u1001", setting("user_id"));
        // The saved token is the one the backend currently holds for u1001.
        assertEquals(app.backend.find("accounts", "user_id", "u1001").get("token").getAsString(), setting("token"));
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        String[] titles = {"首页", "消息", "我的"};
        Class<?>[] fragments = {HomeFragment.class, MessageFragment.class, MyFragment.class};
        // Three tabs: each tag equals its title, the indicator shows that title, and `showTab(i)`
        // yields home, message and my fragments in that order.
        for (int i = 0; i < 3; i++) {
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host).getSpecByTag(titles[i]));
            assertEquals(titles[i], ((TextView) spec.getIndicatorAsView().findViewById(R.id.tab_item_layout_tv)).getText().toString());
            assertEquals(fragments[i], AppRule.showTab(tabs, i).getClass());
        }
        // the account has unread messages and the app is the newest: the tab screen offers no update
        waitFor(() -> EshangxueApplication.esx_setting_config.contains("needUpdate"));
        // Gives the background check time to finish, then runs the main-thread work it posted, so
        // an update dialog would already be showing before the assertion that none exists.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        // The default is true, so a missing key would fail this assertion.
        assertFalse(EshangxueApplication.esx_setting_config.getBoolean("needUpdate", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongPasswordOrShortPhoneStaysOnLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_call, "13800000001");
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_login);
        waitForToast("账号或密码错误");
        // The refused sign-in starts no screen and saves no token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(setting("token"));

        // From here on, a login request would raise the counter and be refused. A count of 0 at
        // the end proves the ten-digit phone is rejected before any request is made.
        AtomicInteger sent = new AtomicInteger();
        app.backend.on("user.login", r -> {
            sent.incrementAndGet();
            throw new Backend.Refusal(1002, "sent");
        });
        // Waits out the double-click guard that counts from the previous click.
        Thread.sleep(350);
        type(login, R.id.login_call, "1380000000");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, sent.get());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void startWithSavedLoginSignsInByItself() {
        AppRule.signIn();
        String first = setting("token");

        TabhostFragmentActivity tabs = next(start(MainActivity.class), TabhostFragmentActivity.class);
        // Each sign-in yields a new backend token, so a changed token shows the start-up really
        // signed in again.
        assertNotEquals(first, setting("token"));
        assertEquals(app.backend.find("accounts", "user_id", "u1001").get("token").getAsString(), setting("token"));
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        waitFor(() -> "首页".equals(host.getCurrentTabTag()));

        // the saved password no longer holds: the login screen, with the stand-in's message
        app.backend.find("accounts", "user_id", "u1001").addProperty("password", "999999");
        // The automatic sign-in fails with the saved password, so start-up lands on the login
        // screen and shows the backend's message.
        next(start(MainActivity.class), LoginActivity.class);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitDialogAndCancelClosesIt() {
        TabhostFragmentActivity tabs = AppRule.signIn();
        backAndCancel(tabs);
        backAndCancel(start(LoginActivity.class));
    }

    /**
     * Back does not finish the screen: it opens the exit dialog with the quit question, and cancel
     * hides that dialog while the screen stays open.
     */
    private static void backAndCancel(Activity screen) {
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出程序吗？", ((TextView) dialog.findViewById(R.id.dialog_context)).getText().toString());
        AppRule.click(dialog.findViewById(R.id.dialog_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }
}
