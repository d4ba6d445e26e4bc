package com.obvalix.tks.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.LoginActivity;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.backend.Backend;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests: a fresh backend stand-in on 127.0.0.1 for each test, with the app pointed at it, and
 * the steps a user takes: wait for replies, follow the screen the app opens, click, type.
 */
public class AppRule extends ExternalResource {

    public Backend backend;

    @Override
    protected void before() throws Throwable {
        lastClick = System.currentTimeMillis();
        settle();
        backend = new Backend();
        OneHttpClient.URL_PR = backend.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (replies of the stand-in arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one, and starts it as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric also keeps each start with its request code, apart: take it from there too,
        // or the next look for a start with a result would find this one.
        shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Signs in on the login screen as a user does and returns the tab screen it opens, with its
     * tabs built (the account must have bound students).
     */
    public static TabhostFragmentActivity signIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_call, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login_login);
        TabhostFragmentActivity tabs = next(login, TabhostFragmentActivity.class);
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        waitFor(() -> host.getCurrentTabTag() != null);
        showTab(tabs, 0);
        settle();
        return tabs;
    }

    /**
     * Shows a tab as a tap on it does. (Robolectric's TabHost keeps the tabs but, unlike Android,
     * selects none when they are added, so the first one is shown this way too.)
     */
    public static Fragment showTab(TabhostFragmentActivity tabs, int index) {
        FragmentTabHost host = tabs.findViewById(android.R.id.tabhost);
        host.setCurrentTab(index);
        waitFor(() -> tabs.getCurrentFragment() != null && tabs.getCurrentFragment().getView() != null);
        settle();
        return tabs.getCurrentFragment();
    }

    public static TabhostFragmentActivity signIn() {
        return signIn("13800000001", "123456");
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static long lastClick;

    /**
     * Taps a view. Taps come at least 350 ms apart, as a user's do: xUtils drops a click that
     * follows another within 300 ms.
     */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        assertNotNull(view);
        settle();
        view.performClick();
        lastClick = System.currentTimeMillis();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until a next tap would be taken (350 ms after the last). */
    public static void settle() {
        long wait = lastClick + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String setting(String key) {
        return EshangxueApplication.esx_setting_config.getString(key, null);
    }
}
