/*
 * Adds helpers on top of ServerTestBase for tests that drive screens: signing in and opening the
 * main screen, following started activities, tapping, typing, finding views by their text and
 * reading the teacher the server stores. Each test replaces the class-wide server with a new one,
 * so changes to the store never carry over into the next test. Helpers that set off work idle the
 * main looper through waitFor before they return.
 */
package com.galvovex.phoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.activity.MainActivity;
import com.galvovex.phoneapp.tools.Common;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.IOException;

import standin.StandInServer;

/** Helpers for the tests of the sign-in, the main screen's tabs and the personal screens. */
public abstract class MainScreenTestBase extends ServerTestBase {

    /** A fresh server per test: the tests change its stored state. */
    @Before
    public void freshServer() throws Exception {
        // Stops the server started by ServerTestBase's BeforeClass; the new one is set as the
        // proxy before this test makes any request.
        server.stop();
        server = StandInServer.start();
        server.useAsProxy();
    }

    /** Signs in the seed teacher and opens the main screen on its given tab (0, 1 or 2). */
    protected static MainActivity openMain(int tabId) {
        signIn();
        // MainActivity is built directly, not through the sign-in screen, so it depends on signIn
        // having stored the token and user data in CApp.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tabId is used as a view id, passed to findViewById and then tapped.
        click(main.findViewById(tabId));
        return main;
    }

    /** The next screen the activity starts (waiting for it), built and set up from its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = started(from);
        // Fails the test when the started screen is of a different class than expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The next intent the activity or service starts, waiting for it. */
    protected static Intent started(ContextWrapper from) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because each intent can
        // be read only once.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tap, as the user makes it: not taken for a double tap of the previous one. */
    protected static void click(View view) {
        clearLastClick();
        view.performClick();
        // A condition that is always true still idles the main looper once, so work posted by the
        // click runs before this returns.
        waitFor(() -> true);
    }

    /** An empty file in the app's answer-image cache, named as the marking screens name theirs. */
    protected static File cachedImage(String name) throws IOException {
        // Joins the app's storage root with the cache folder taken from a string resource.
        File image = new File(Common.getSDCardPath() + CApp.getIns().getString(R.string.loacl_path), name);
        image.getParentFile().mkdirs();
        // Fails if the file already exists, so a test never reuses an image left by an earlier
        // one.
        assertTrue(image.createNewFile());
        return image;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        // Matching is exact, with no trimming, and isShown skips views that are hidden or sit
        // under a hidden parent.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Searches depth-first in child order, so the first match in layout order is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The seed teacher as the server stores it. */
    protected static JSONObject teacher() {
        // Reads the first entry of the stored teachers array live, so it reflects changes made
        // earlier in the same test.
        return server.store().getJSONArray("teachers").getJSONObject(0);
    }
}
