/*
 * Exercises the class's homework history list in TngCaseHistoryActivity: paging, loading more,
 * arranging and cancelling homework. Before each test, copies of one case are added to the server
 * so the class has 19 cases, a first page of 15 and a second of 4. open() starts the activity for
 * the signed-in teacher's first class and waits for the first page. The row helpers read only
 * laid-out rows, count() leaves out the header and footer items, and confirm() taps a row and
 * accepts its dialog. The later tests make the server fail by removing the class and check how a
 * load more or refresh is retried.
 */
package com.galvovex.phoneapp.fragment;

import static com.galvovex.phoneapp.activity.PracticeCaseTest.later;
import static com.galvovex.phoneapp.activity.PracticeCaseTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.ServerTestBase;
import com.galvovex.phoneapp.activity.TngCaseHistoryActivity;
import com.galvovex.volley.model.ClassInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The class's homework history: pages, load more, arrange and cancel. */
public class TngCaseHistoryTest extends ServerTestBase {
    /**
     * The first class of the signed-in teacher, which open() checks.
     */
    private static final String CLASS = "c-701";

    @Before
    public void signInWithOlderCases() throws Exception {
        signIn();
        // twelve older cases of the teacher, so the class has 19 rows: a page of 15 and one of 4
        synchronized (server.store()) {
            JSONArray cases = server.list("tngCases");
            // Adds cases until the list holds 19; with 7 already there, that is twelve copies,
            // numbered 7 to 18.
            for (int i = cases.size(); i < 19; i++) {
                // Each copy is cloned from tc-06 so it keeps that case's other fields, and gets
                // its own uuid and name.
                JSONObject c = (JSONObject) server.find("tngCases", "tngCaseUuid", "tc-06").clone();
                c.put("tngCaseUuid", "tc-old-" + i);
                c.put("tngCaseName", "旧练案 " + i);
                // i days past 100, e.g. i = 7 gives 107 days ago, so the copies are dated as older
                // cases than the ones already there.
                c.put("updateTime", System.currentTimeMillis() - (100L + i) * 24 * 3600 * 1000);
                cases.add(c);
            }
        }
    }

    private RecyclerView open() {
        ClassInfo classInfo = CApp.getIns().getLoginUserInfo().getClassList().get(0);
        assertEquals(CLASS, classInfo.getClassid());
        TngCaseHistoryActivity a = Robolectric.buildActivity(TngCaseHistoryActivity.class,
                new Intent(CApp.getIns(), TngCaseHistoryActivity.class).putExtra("ClassInfo", classInfo)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // Ready once the adapter holds the 15 rows of the first page and at least one row is laid
        // out.
        later(() -> count(list) == 15 && !rows(list).isEmpty());
        return list;
    }

    /** The rows laid out now, by case name. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only case rows hold a details view; the refresh header and load-more footer are
            // skipped.
            if (list.getChildAt(i).findViewById(R.id.details) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View row(RecyclerView list, String caseName) {
        for (View row : rows(list)) {
            if (((TextView) row.findViewById(R.id.details)).getText().toString().equals(caseName)) {
                return row;
            }
        }
        return null;
    }

    private static int count(RecyclerView list) {
        // e.g. a first page of 15 rows gives an adapter count of 17.
        return list.getAdapter().getItemCount() - 2; // the refresh header and the load-more footer
    }

    private static JSONObject homework(String tngCaseUuid) {
        // Returns the class's homework record for this case, or null once it has been cancelled.
        for (JSONObject hw : server.filter("homeworks", "classUuid", CLASS)) {
            if (tngCaseUuid.equals(hw.getString("tngCaseUuid"))) {
                return hw;
            }
        }
        return null;
    }

    private static void confirm(View row, String question) {
        tap(row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        // Accepts with the positive button after checking the dialog's question.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pagesLoadMoreArrangeAndCancel() {
        RecyclerView list = open();
        assertEquals(15, count(list));
        // latest first: tc-07 is not arranged to the class, tc-04 is arranged and not scanned, tc-02 is scanned
        assertEquals("5.1 相交线 课时作业", ((TextView) rows(list).get(0).findViewById(R.id.details)).getText().toString());
        // Scrolling to the end reaches the footer and loads the remaining 4 rows.
        list.scrollBy(0, 10000);
        later(() -> count(list) == 19);
        // The load-more request is the last one logged and carries disStartIndex=2.
        assertTrue(server.requestLog().get(server.requestLog().size() - 1).contains("disStartIndex=2"));

        // a homework whose answer sheets are scanned is issued: no action
        list.scrollToPosition(4);
        later(() -> row(list, "1.3 有理数的加减法 课时作业") != null);
        View scanned = row(list, "1.3 有理数的加减法 课时作业");
        // Scanned rows get no click listener and show the issued icon.
        assertFalse(scanned.hasOnClickListeners());
        assertEquals(R.drawable.issued, shadowOf(scanned.findViewById(R.id.icon).getBackground()).getCreatedFromResId());

        list.scrollToPosition(0);
        later(() -> row(list, "5.1 相交线 课时作业") != null);

        // The same row is first arranged, which creates the class's homework record, and then
        // cancelled, which removes it.
        confirm(row(list, "5.1 相交线 课时作业"), "是否布置作业?");
        later(() -> "布置成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(homework("tc-07"));

        confirm(row(list, "5.1 相交线 课时作业"), "是否撤销布置?");
        later(() -> "撤销成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(homework("tc-07"));
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        RecyclerView list = open();
        JSONObject theClass = server.find("classes", "classid", CLASS);
        // Without the class, the server answers with 班级不存在, which shows as a toast.
        server.list("classes").remove(theClass);
        list.scrollBy(0, 10000);
        later(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The failed page leaves the first 15 rows unchanged.
        assertEquals(15, count(list));
        // The class is restored before the next try.
        server.list("classes").add(theClass);
        // Scrolling up a little and back down reaches the footer again, which triggers a second
        // load more.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        later(() -> count(list) == 19);
        List<String> log = server.requestLog();
        // The failed request and the retried one both ask for disStartIndex=2.
        assertTrue(log.get(log.size() - 2).contains("disStartIndex=2"));
        assertTrue(log.get(log.size() - 1).contains("disStartIndex=2"));
    }

    @Test
    public void retryAfterAFailedRefreshShowsTheFirstPageOnce() {
        RecyclerView list = open();
        JSONObject theClass = server.find("classes", "classid", CLASS);
        server.list("classes").remove(theClass);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            // A drag from y 0 to y 1000 with the same start time throughout, which the list takes
            // as a pull down to refresh.
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0)); // a pull down
        }
        later(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
        server.list("classes").add(theClass);
        ArrayList<View> retry = new ArrayList<>();
        // The retry view is found by its text anywhere under the window's root.
        list.getRootView().findViewsWithText(retry, "重试", View.FIND_VIEWS_WITH_TEXT);
        tap(retry.get(0));
        later(() -> list.getVisibility() == View.VISIBLE);
        // After the retry the list is shown again and holds the first page just once, 15 rows.
        assertEquals(15, count(list));
    }
}
