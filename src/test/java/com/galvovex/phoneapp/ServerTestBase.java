/*
 * Gives Robolectric tests a StandInServer as the HTTP proxy for a whole test class, plus tools
 * that run the paused main looper until replies from other threads arrive. signIn makes the same
 * API calls in the same order as the sign-in screen and stores each result in CApp, so later
 * screens find the state they expect. Reply turns a ResponseResult callback into a value a test
 * can wait on. Setup before each test resets the static click time and mounts external storage.
 */
package com.galvovex.phoneapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.Book;
import com.galvovex.volley.model.LoginUserInfo;
import com.galvovex.volley.model.MarkOptionType;
import com.galvovex.volley.restartinterface.IRestart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server as the HTTP proxy and signs in the seed teacher as the sign-in screen does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {
    /**
     * The seed teacher's login, which AppStart also types into the sign-in screen.
     */
    public static final String LOGIN = "teacher01";
    public static final String PASSWORD = "123456";
    /**
     * Static, so one server serves every test of a class; MainScreenTestBase replaces it before
     * each test.
     */
    protected static StandInServer server;

    static {
        // As on Android, URL.getContent() gives the body stream (the JVM would give image/* bodies as AWT image
        // producers, which ImageTask cannot read). Set once per JVM; a later sandbox finds it set.
        try {
            // setContentHandlerFactory can be called only once per JVM and throws an Error after
            // that, which the catch below absorbs.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws java.io.IOException {
                    // Every content type gets the raw stream, whatever type is asked for.
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The fast-click guard keeps the last tap's time in a static, while each test starts the clock again. */
    @Before
    public void freshClickClock() {
        clearLastClick();
    }

    /** External storage as a phone has it: each test then gets a folder of its own for the app's cache. */
    @Before
    public void mountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Forgets the last tap, so the next one is not taken for a double tap. */
    public static void clearLastClick() {
        try {
            // Reaches the private static field lastClickTime of Common by reflection, so renaming
            // it or changing its type makes every test fail here.
            Field last = com.galvovex.phoneapp.tools.Common.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The target is null because the field is static, and 0 puts the last tap far back in
            // time.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier done) {
        // A 15 s deadline on System.nanoTime, which system clock changes do not affect.
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            // The looper is idled before the condition is tested, so replies already posted run
            // before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // The deadline is checked only after the condition fails, so a condition that holds on
            // the last pass still passes.
            assertTrue("timed out", System.nanoTime() < end);
            try {
                // Sleeps 5 ms between passes so that worker threads get time to post their
                // replies.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of a TextView under root. */
    public static String text(View root, int id) {
        // Throws ClassCastException when the view is not a TextView and NullPointerException when
        // no view has the id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Collects one ResponseResult callback. */
    public static class Reply<T> implements ResponseResult<T> {
        public T value;
        public String error;
        /**
         * done is set after value or error, so await returns once either callback has run, with
         * the other field left at null.
         */
        public boolean done;

        @Override
        public void succeedResponse(T obj) {
            value = obj;
            done = true;
        }

        @Override
        public void failResponse(String msg) {
            error = msg;
            done = true;
        }

        /**
         * Returns this so that a call can chain await().value or await().error.
         */
        public Reply<T> await() {
            waitFor(() -> done);
            return this;
        }
    }

    /**
     * Any call to restart fails the test at once.
     */
    public static final IRestart NO_RESTART = () -> {
        throw new AssertionError("restart");
    };

    /** Token, user info, mark options and books, kept in CApp as the sign-in screen keeps them. */
    public static void signIn() {
        // Each call waits for its reply before the next starts, in the order the sign-in screen
        // uses.
        UserApi api = new UserApi(NO_RESTART);
        Reply<Void> token = new Reply<>();
        api.getUserToken(LOGIN, PASSWORD, token);
        // A failed token call stops here, with the server's message as the assertion text.
        assertTrue(token.await().error, token.error == null);
        Reply<LoginUserInfo> user = new Reply<>();
        api.getUserInfo(user);
        // Only the token reply is checked; for the other calls, value is stored as received, which
        // is null on failure.
        CApp.getIns().setLoginUserInfo(user.await().value);
        Reply<List<MarkOptionType>> options = new Reply<>();
        api.getMarkOption(options);
        CApp.getIns().setMarkOptionTypeList(options.await().value);
        Reply<List<Book>> books = new Reply<>();
        // The book list is requested with the subject code from the user info fetched above, so
        // this call must come after getUserInfo.
        new HomeWork(NO_RESTART).getBookList(user.value.getKemushort(), books);
        CApp.getIns().setBookLists(books.await().value);
    }
}
