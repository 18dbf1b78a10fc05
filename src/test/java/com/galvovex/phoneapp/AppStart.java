/*
 * Drives the app under Robolectric from its launcher screen, through sign-in, to the main screen,
 * with a StandInServer set as the HTTP proxy, and saves a PNG of each screen. Each next screen is
 * found by polling the current activity's shadow for the intent it started, and is then built from
 * that intent. The main looper is paused, so the code idles it by hand throughout; network replies
 * come in on other threads and are handled only when the looper runs.
 */
package com.galvovex.phoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start (README): the stand-in server as the HTTP proxy, the manifest's launcher activity, sign-in with the
 * seed login, and screenshots of the sign-in and main screens in target/screens/. Not a test (surefire's default
 * includes leave it out); run it with mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started and set as the proxy before any activity exists, so the very first
        // request already goes to it.
        StandInServer server = StandInServer.start();
        server.useAsProxy();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher class comes from the manifest's launch intent instead of being named
            // here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through creation to a resumed, visible state, so its views
            // exist before the fields are filled in.
            Activity signIn = Robolectric.buildActivity(launcher, launch).setup().get();
            ((EditText) signIn.findViewById(R.id.login_id)).setText(ServerTestBase.LOGIN);
            ((EditText) signIn.findViewById(R.id.login_password)).setText(ServerTestBase.PASSWORD);
            // Taken after the fields are filled but before the tap, so the image shows the entered
            // login.
            shot(signIn, "1-sign-in.png");
            // The click only queues work; nothing has been handled yet when this call returns.
            signIn.findViewById(R.id.login_btn).performClick();
            // Idles the looper until sign-in has asked for its next screen.
            Intent next = waitForStartedActivity(signIn);
            // Robolectric does not open the started screen by itself, so it is built here from the
            // captured intent.
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // let the first tab load its lists
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shot(main, "2-main.png");
        } finally {
            // Stopped in finally so that a failure does not leave the proxy server running for the
            // rest of the JVM.
            server.stop();
        }
    }

    private static Intent waitForStartedActivity(Activity from) throws InterruptedException {
        // Polls every 20 ms for up to 15 s. getNextStartedActivity consumes the intent it returns,
        // so each call gives a new intent or null.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("sign-in opened no screen");
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 px is the configured 360 by 640 dp at xhdpi's density of 2.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // The root is measured and laid out before drawing, so that draw uses this size.
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the folder already exists; the result is ignored.
        dir.mkdirs();
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(dir, name).getAbsolutePath());
    }
}
