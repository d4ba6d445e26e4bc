/*
 * Robolectric tests of the version check, driven against the local backend whose "app" entry gives
 * the latest version and package path. The first test sets a later version, checks from tab 2 and
 * follows the update screen's intent. It then binds a hand-built DownloadService to MainActivity
 * and compares the saved package, the progress bar and the install intent. The second test sees
 * the latest version refused quietly, then raises the version and lets HelpActivity's resume bring
 * up the offer dialog. Both tests read the result through the needUpdate flag in
 * esx_setting_config.
 */
package com.obvalix.tks.app.updateApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obvalix.tks.app.AppRule;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.TabhostFragmentActivity;
import com.obvalix.tks.app.message.MessagesTest;
import com.obvalix.tks.app.my.activity.HelpActivity;
import com.obvalix.tks.backend.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * 我的 → 检查更新, and the check on every screen's resume: a newer version than the app's is
 * offered, and the update screen downloads the package the stand-in serves into newApk, showing the
 * progress; the latest says so.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * app.version answers status true and the package URL only when this version is later than the
     * one the request carries. Parts are compared as numbers, so "4.2" beats "4.1.9" because 2 > 1
     * at the second part.
     */
    private void standInVersion(String version) {
        app.backend.data.getAsJsonObject("app").addProperty("version", version);
    }

    /**
     * Defaults to false when the flag was never written, so an untouched config reads as no
     * update.
     */
    private static boolean needUpdate() {
        return EshangxueApplication.esx_setting_config.getBoolean("needUpdate", false);
    }

    @Test
    public void aNewerVersionIsDownloaded() throws Exception {
        TabhostFragmentActivity tabs = MessagesTest.signIn();
        standInVersion("4.2");
        AppRule.showTab(tabs, 2);
        Thread.sleep(350);
        AppRule.click(tabs, R.id.set_checkversion);
        // Peeking leaves the intent queued, so getNextStartedActivity below can still take it.
        AppRule.waitFor(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        assertTrue(needUpdate());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.check_version_pointer).getVisibility());
        Intent launch = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        String url = launch.getStringExtra("download.path");
        // backend.url builds an absolute address with the server's port, so the path must match
        // the "app" entry's url exactly.
        assertEquals(app.backend.url("/files/tks-app-4.2.apk"), url);

        Application application = RuntimeEnvironment.getApplication();
        File dir = application.getExternalFilesDir("newApk");
        // The stale package is written before the screen is set up; the assert after setup proves
        // the screen empties newApk of old files.
        Files.write(new File(dir, "old.apk").toPath(), new byte[]{1, 2, 3});
        Intent bind = new Intent(application, DownloadService.class).putExtra("download_url", url);
        DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
        // The screen's bindService for this component gets a binder of this very instance, so it
        // observes the download below.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, DownloadService.class), service.new DownloadBinder());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        NumberProgressBar bar = controller.get().findViewById(R.id.number_bar);
        assertFalse(new File(dir, "old.apk").exists());
        // what the system does when the screen binds
        service.onBind(bind);
        // Polls until the download has finished and recorded its file; idling the main looper then
        // runs the progress and install work posted to it.
        AppRule.waitFor(() -> service.getApkFile() != null);
        shadowOf(Looper.getMainLooper()).idle();

        byte[] served;
        // The same resource the backend serves under /files/, so an equal byte array proves the
        // whole body was saved.
        try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("files/tks-app-4.2.apk")) {
            served = in.readAllBytes();
        }
        assertEquals(new File(dir, "tks-app-4.2.apk"), service.getApkFile());
        assertArrayEquals(served, Files.readAllBytes(service.getApkFile().toPath()));
        assertEquals(100, bar.getProgress());
        // the package goes to the system's installer, which reads it through the app's FileProvider
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.obvalix.tks.app.fileprovider/newApk/tks-app-4.2.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exactly one connection was unbound: the screen let go of the service after handing the
        // package over.
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());

        // the screen closes when it comes back
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theLatestSaysSoAndAResumeOffersANewerOne() throws Exception {
        TabhostFragmentActivity tabs = MessagesTest.signIn();
        AppRule.showTab(tabs, 2);
        Thread.sleep(350);
        AppRule.click(tabs, R.id.set_checkversion);
        AppRule.waitForToast("当前已经是最新版本");
        assertFalse(needUpdate());
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.check_version_pointer).getVisibility());
        // Nothing is queued and no dialog exists, so the latest version leads to neither the
        // update screen nor an offer.
        assertNull(shadowOf(tabs).peekNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // any screen that comes to the front asks again
        standInVersion("4.2");
        Thread.sleep(350);
        AppRule.click(tabs, R.id.set_help);
        HelpActivity help = AppRule.next(tabs, HelpActivity.class);
        // The dialog appears after HelpActivity's resume check gets its reply, hence the wait
        // rather than a direct read.
        AppRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本,是否更新？", shadowOf(offer).getMessage().toString());
        assertTrue(needUpdate());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler, which starts the update screen from the help
        // screen rather than from the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(help).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(app.backend.url("/files/tks-app-4.2.apk"), launch.getStringExtra("download.path"));
    }
}
