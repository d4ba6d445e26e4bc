package com.obvalix.tks.app.updateApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.obvalix.tks.app.R;
import com.obvalix.tks.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The update screen downloads the package the backend offers into newApk, shows the progress and
 * lets the service go when it reports the end.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void downloadsThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = backend.url("/files/tks-app-4.2.apk");
        File dir = app.getExternalFilesDir("newApk");
        Files.write(new File(dir, "old.apk").toPath(), new byte[]{1, 2, 3});

        Intent bind = new Intent(app, DownloadService.class).putExtra("download_url", url);
        DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.new DownloadBinder());

        Intent launch = new Intent(app, MainActivity.class).putExtra("download.path", url);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        NumberProgressBar bar = controller.get().findViewById(R.id.number_bar);
        assertFalse(new File(dir, "old.apk").exists());
        // what the system does when the screen binds
        service.onBind(bind);

        long until = System.currentTimeMillis() + 20000;
        while (service.getApkFile() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        byte[] served;
        try (InputStream in = Backend.class.getClassLoader().getResourceAsStream("files/tks-app-4.2.apk")) {
            served = in.readAllBytes();
        }
        assertEquals(new File(dir, "tks-app-4.2.apk"), service.getApkFile());
        assertArrayEquals(served, Files.readAllBytes(service.getApkFile().toPath()));
        assertEquals(100, bar.getProgress());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // the screen closes when it comes back
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
