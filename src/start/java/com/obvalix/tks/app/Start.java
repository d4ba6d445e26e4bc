/*
 * Walks the app from its launcher screen through up to five screens, each reached by the Intent
 * the previous screen starts. A picture of every screen reached is saved. The backend runs for the
 * whole walk and is stopped in the finally block, even when a screen fails to build.
 */
package com.obvalix.tks.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvalix.tks.app.commonality.MainActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its users do, under Robolectric: the backend stand-in on 127.0.0.1, the app
 * pointed at it, the launcher activity, then each screen it opens in turn; every screen shown is saved
 * as a PNG under target/screens. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        // Set before the first activity is built, so any request made during its setup goes to
        // this backend.
        OneHttpClient.URL_PR = backend.start();
        try {
            File folder = new File("target/screens");
            folder.mkdirs();
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Ends after five screens, or as soon as a screen starts no other.
            for (int n = 1; screen != null && n <= 5; n++) {
                long end = System.currentTimeMillis() + 3000;
                // Waits up to 3 s for this screen to start another. Idling the main looper
                // delivers replies that have arrived there, and the 50 ms sleep gives the next
                // reply time to come.
                while (System.currentTimeMillis() < end && shadowOf(screen).peekNextStartedActivity() == null) {
                    shadowOf(getMainLooper()).idle();
                    Thread.sleep(50);
                }
                // The picture is taken whether or not the wait ended early, so a screen that
                // starts nothing is still saved, under a name such as "1-MainActivity.png".
                File png = new File(folder, n + "-" + screen.getClass().getSimpleName() + ".png");
                save(screen.getWindow().getDecorView(), png);
                System.out.println("screen: " + png.getPath());
                Intent intent = shadowOf(screen).getNextStartedActivity();
                // The next screen is built from the class named in the Intent and is given that
                // Intent, so its extras reach it.
                screen = intent == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
        } finally {
            backend.stop();
        }
    }

    private static void save(View view, File file) throws Exception {
        // At least 1×1 px, since Bitmap.createBitmap rejects a zero width or height, which a view
        // that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Drawing the decor view captures the whole window; the native graphics mode set on the
        // class makes this produce real pixels.
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
