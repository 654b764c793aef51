/*
 * Writes the server address into the app's session preferences, then launches whichever activity
 * the package manager reports as the package's launcher. It lets queued main-thread work run, then
 * draws the activity window into a bitmap. If a dialog is showing, it is drawn centred over a
 * dimmed copy of that image. The result is saved as a PNG and a one-line summary is printed. The
 * preferences are written before the activity is built, so they are in place from its creation
 * until SessionManager is read at the end.
 */
package com.gartetro.qpos_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.gartetro.qpos_mobile.common.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the manifest's launcher activity in the real QPOS
 * application, with the server URL and SMS gateway settings pointed at -Dqpos.server (the stand-in
 * server on this machine serves both), and leaves a screenshot of the first screen in target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without -Dqpos.server the address falls back to port 8080 on the loopback address, and
        // the same value goes into both the url and smsUrl keys.
        String server = System.getProperty("qpos.server", "http://127.0.0.1:8080/");
        // commit() writes synchronously, unlike apply(), so the values are stored before the
        // activity below is created.
        app.getSharedPreferences("myPrefsSession", Context.MODE_PRIVATE).edit()
                .putString("url", server)
                .putString("smsUrl", server)
                .commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, resume and makes the window visible, so the decor view has
        // been laid out and has a size when it is drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs main-looper tasks still queued after setup, such as posted layout passes or
        // dialogs, so the capture shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Sizes the bitmap from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // Alpha 120 of 255 darkens the activity image behind the dialog.
            canvas.drawARGB(120, 0, 0, 0);
            // Centres the dialog: for example, a 1080-wide screen and a 900-wide dialog give an x
            // offset of (1080 - 900) / 2 = 90.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                    (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File out = new File("target/screenshots/start.png");
        // Creates target/screenshots relative to the working directory if it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + activity.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? " with its first-run dialog" : "")
                + "; server URL setting " + SessionManager.getURL()
                + ", SMS gateway setting " + SessionManager.getSmsURL()
                + "; screenshot: " + out.getAbsolutePath());
    }
}
