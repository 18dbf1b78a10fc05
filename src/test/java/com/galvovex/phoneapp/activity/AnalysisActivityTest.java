package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.ServerTestBase;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.AnsPaperQuesStu;
import com.galvovex.volley.model.AnswerPaperQues;
import com.galvovex.volley.model.query.AnswerSheetCondition;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AnalysisActivityTest extends ServerTestBase {
    /** bookName + " " + tngCaseName, as the homework list builds it. */
    static final String TITLE = "数学 七年级上册 1.2 有理数 课时作业";

    @Before
    public void signInFirst() {
        // Every test here needs a signed-in teacher before the activity sends its requests in
        // setup.
        signIn();
    }

    /** Starts the statistics of a homework with the Bundle the homework list sends. */
    static AnalysisActivity start(String classId, String tngCaseId, String tngType) {
        // controller() has already run setup(), so the returned activity is resumed and its first
        // requests are already under way.
        return controller(classId, tngCaseId, tngType).get();
    }

    static ActivityController<AnalysisActivity> controller(String classId, String tngCaseId, String tngType) {
        Bundle b = new Bundle();
        // The keys must match what AnalysisActivity reads; note that the homework case id travels
        // under "examId".
        b.putString("currentClassId", classId);
        b.putString("examId", tngCaseId);
        b.putString("title", TITLE);
        b.putString("tngType", tngType);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class).putExtras(b);
        return Robolectric.buildActivity(AnalysisActivity.class, i).setup();
    }

    /** Cell i of the rank grid, once the grid has been laid out again. */
    static View cell(View root, int i) {
        // Idling the main looper for 100 ms lets pending layout passes finish after the adapter
        // changes; getChildAt returns null past the last child, which is what ends the loop in
        // cells().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ViewGroup) root.findViewById(R.id.grid_view)).getChildAt(i);
    }

    /** "name shown-score" of each cell of the rank grid. */
    static List<String> cells(View root) {
        List<String> out = new ArrayList<>();
        // The loop stops at the first null cell. For a band with one student, cell 0 is read, cell
        // 1 is null, and the list holds one entry.
        for (View c; (c = cell(root, out.size())) != null; ) {
            out.add(text(c, R.id.name) + " " + text(c, R.id.percent));
        }
        return out;
    }

    @Test
    public void ranksShowTheFiveBandsAndABandTapListsItsStudents() {
        AnalysisActivity a = start("c-701", "tc-01", "1");
        View root = a.getWindow().getDecorView();
        // The band counts are filled in by an asynchronous reply, so the test waits until the top
        // band shows its expected count.
        waitFor(() -> text(root, R.id.verygood_amount).equals("1人"));
        assertEquals(List.of("1人", "1人", "0人", "2人", "1人"), List.of(text(root, R.id.verygood_amount),
                text(root, R.id.good_amount), text(root, R.id.standard_amount), text(root, R.id.nostandard_amount),
                text(root, R.id.nosubmit_amount)));
        // Before any tap, the grid lists the students of the top band.
        assertEquals(List.of("赵一鸣 100.0%"), cells(root));
        // Tapping a band moves the check mark to it and refills the grid with that band's
        // students, best score first.
        root.findViewById(R.id.level_nostandard).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.nostandard_checked).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.verygood_checked).getVisibility());
        assertEquals(List.of("孙浩然 43.8%", "李思琪 31.2%"), cells(root));
    }

    /** Taps a cell of the rank grid as a user would, past the fast-click guard. */
    static void tapCell(View root, int position) {
        // Each call moves the clock forward by one minute more than the previous call (1, 2, 3
        // ...). Because taps is static, taps stay far apart in time even across tests.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++taps));
        GridView grid = root.findViewById(R.id.grid_view);
        // The position is also passed as the item id, so both click arguments agree.
        grid.performItemClick(cell(root, position), position, position);
    }

    /**
     * Shared by all tests and only ever incremented, so the clock offsets keep growing.
     */
    private static int taps;

    @Test
    public void aStudentTapShowsRecentResultsAndLookAllOpensTheAnswerSheet() {
        AnalysisActivity a = start("c-701", "tc-01", "1");
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.good_amount).equals("1人"));
        root.findViewById(R.id.level_good).performClick();
        tapCell(root, 0);
        // The detail dialog appears only after its request returns; checking for the line chart
        // makes sure it is the detail dialog and not an earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.line_chart) != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        View d = detail.getWindow().getDecorView();
        assertEquals("钱佳怡 作业得分率 81.2%", text(d, R.id.name) + " " + text(d, R.id.tip_info) + " " + text(d, R.id.percent));
        LineChart chart = detail.findViewById(R.id.line_chart);
        List<Float> values = new ArrayList<>();
        // The Y values of the first data set are the student's recent results, in the order the
        // chart plots them.
        for (Entry e : chart.getData().getDataSets().get(0).getYVals()) {
            values.add(e.getVal());
        }
        assertEquals(List.of(100f, 81.2f), values);
        detail.findViewById(R.id.look_all).performClick();
        // Look-all closes the dialog before it starts the answer sheet, so the dialog is no longer
        // showing.
        assertTrue(!detail.isShowing());
        Intent sheet = shadowOf(a).getNextStartedActivity();
        assertEquals("s-701-02", sheet.getStringExtra("stuUUID"));
        // The started intent is replayed as a separate activity, so the student id and title
        // travel only through its extras.
        StudentAnswerSheetActivity sas = Robolectric.buildActivity(StudentAnswerSheetActivity.class, sheet).setup().get();
        assertEquals(TITLE + " 钱佳怡", text(sas.getWindow().getDecorView(), R.id.title_text));
        WebView web = sas.findViewById(R.id.webview);
        MultiStateView state = sas.findViewById(R.id.multi_state_view);
        waitFor(() -> state.getViewState() == MultiStateView.ViewState.CONTENT);
        // After the content state appears, a further 200 ms of idling lets the screen push the
        // sheet into the WebView as a javascript: URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(shadowOf(web).getJavascriptInterface("demo"));
        // The sheet data is passed as a JSON array inside javascript:wave(...) with a trailing
        // argument of 1, and it must include an answer whose option is D.
        assertTrue(url, url.startsWith("javascript:wave([{") && url.endsWith("],1)") && url.contains("\"option\":\"D\""));
    }

    /** Taps the middle of a bar: each x label owns an equal slot of the chart's padding box. */
    static void tapBar(BarChart chart, int index) {
        // Slot width is the chart width inside its padding divided by the number of x labels. For
        // example, 400 px with no padding and 4 labels gives 100 px slots, so bar 0 is tapped at x
        // = 50.
        float slot = (chart.getWidth() - chart.getPaddingLeft() - chart.getPaddingRight())
                / (float) chart.getData().getXVals().size();
        float x = chart.getPaddingLeft() + (index + 0.5f) * slot;
        // The touch lands 2 px above the bottom padding, which lies inside every bar with a
        // non-zero height.
        float y = chart.getHeight() - chart.getPaddingBottom() - 2;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN followed by an UP 50 ms later at the same point makes up a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aBarTapOpensTheOptionCountsAndAnOptionTapListsItsStudents() {
        AnalysisActivity a = start("c-701", "tc-01", "1");
        View root = a.getWindow().getDecorView();
        // One tap on the right arrow moves the pager to the accuracy page.
        root.findViewById(R.id.indicator_right).performClick();
        BarChart chart = root.findViewById(R.id.bar_chart);
        waitFor(() -> chart.getData() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first two labels carry BarChart.ChooseTag and the last two do not; this is how the
        // labels of the four questions are expected to come back.
        assertEquals(List.of("1" + BarChart.ChooseTag, "2" + BarChart.ChooseTag, "3", "4"), chart.getData().getXVals());
        List<Float> rates = new ArrayList<>();
        for (Entry e : chart.getData().getDataSets().get(0).getYVals()) {
            rates.add(e.getVal());
        }
        // Accuracy per question, as percentages, in the same order as the labels.
        assertEquals(List.of(25f, 50f, 87.5f, 75f), rates);
        tapBar(chart, 0);
        // Tapping bar 0 starts the question screen for that question's id.
        Intent question = shadowOf(a).getNextStartedActivity();
        assertEquals("q-0201", question.getStringExtra("queUUID"));
        WrongExamsAnalysisActivity w = Robolectric.buildActivity(WrongExamsAnalysisActivity.class, question).setup().get();
        View page = w.getWindow().getDecorView();
        ViewGroup options = page.findViewById(R.id.accurary_content);
        waitFor(() -> options.getChildCount() == 1);
        WebView trunk = page.findViewById(R.id.question_content1);
        // The question WebView is reported as fully loaded through its chrome client, and the
        // looper is idled so that whatever the screen does on completion runs before the header is
        // read.
        shadowOf(trunk).getWebChromeClient().onProgressChanged(trunk, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1(3.0分): 25.0%", text(page, R.id.qid) + " " + text(page, R.id.right_percent));
        ViewGroup grid = options.getChildAt(0).findViewById(R.id.grid);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            cells.add(text(c, R.id.optionname) + " " + text(c, R.id.count) + " " + text(c, R.id.percent));
        }
        // Percentages are taken over the 4 students who answered: D has 2 of 4, so 50.0%, and A
        // has none, so 0.0%.
        assertEquals(List.of("A 0人 0.0%", "B 1人 25.0%", "C 1人 25.0%", "D 2人 50.0%"), cells);
        // Tapping D's count opens a dialog that lists exactly those 2 students.
        grid.getChildAt(3).findViewById(R.id.count_layout).performClick();
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("总人数:2人", text(list, R.id.title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup names = list.findViewById(R.id.grid_view);
        assertEquals("钱佳怡 李思琪", text(names.getChildAt(0), R.id.student_name) + " "
                + text(names.getChildAt(1), R.id.student_name));
    }

    @Test
    public void aReplyWithoutDataShowsNoRanksAndAnEmptyAccuracyPage() throws Exception {
        // Both statistics routes answer ok with null data. The server is restarted in finally to
        // bring back its normal routes.
        server.route("/stuHwStatistics/getStuHwScoreRate", r -> StandInServer.ok(null));
        server.route("/homeworkGeneral/getHomeworkAccuracy", r -> StandInServer.ok(null));
        try {
            View root = start("c-701", "tc-01", "1").getWindow().getDecorView();
            // The accuracy page's MultiStateView is the direct parent of the bar chart.
            MultiStateView accuracy = (MultiStateView) root.findViewById(R.id.bar_chart).getParent();
            waitFor(() -> accuracy.getViewState() == MultiStateView.ViewState.EMPTY);
            // With no rank data the top band still shows a count of zero instead of staying blank.
            assertEquals("0人", text(root, R.id.verygood_amount));
        } finally {
            stopServer();
            startServer();
        }
    }

    @Test
    public void theKnowledgePageGetsTheClassData() {
        AnalysisActivity a = start("c-701", "tc-01", "1");
        View root = a.getWindow().getDecorView();
        root.findViewById(R.id.indicator_right).performClick();
        // Two right taps reach the third page, the knowledge page.
        root.findViewById(R.id.indicator_right).performClick();
        WebView web = root.findViewById(R.id.webview);
        // The knowledge data reaches the page as a javascript:loaddata(...) URL carrying JSON with
        // class and grade accuracy.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:loaddata("));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("\"sectionName\":\"有理数的分类\"") && url.contains("\"classAccuracy\":0.5833")
                && url.contains("\"gradeAccuracy\":0.625"));
    }

    @Test
    public void thePagesLoadTheirHomeworkAgainWhenTheScreenIsRecreated() {
        ActivityController<AnalysisActivity> c = controller("c-701", "tc-01", "1");
        // recreate() destroys the activity and builds a new one from the same intent; c.get()
        // returns the new instance, which must load all three pages again.
        c.recreate();
        View root = c.get().getWindow().getDecorView();
        BarChart chart = root.findViewById(R.id.bar_chart);
        WebView web = root.findViewById(R.id.webview);
        // String.valueOf turns a URL that has not been loaded yet into "null" instead of throwing.
        waitFor(() -> text(root, R.id.verygood_amount).equals("1人") && chart.getData() != null
                && String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:loaddata("));
        // Four x labels, as in the first load, so the accuracy page fetched the same homework
        // again.
        assertEquals(4, chart.getData().getXVals().size());
    }

    @Test
    public void theArrowsMoveBetweenTheThreePages() {
        AnalysisActivity a = start("c-701", "tc-01", "1");
        View left = a.findViewById(R.id.indicator_left);
        View right = a.findViewById(R.id.indicator_right);
        ViewPager pager = a.findViewById(R.id.view_pager);
        List<String> seen = new ArrayList<>();
        // The test records the page index and arrow visibility before each tap and once more after
        // the last tap. 8 is View.GONE and 0 is View.VISIBLE: the left arrow is hidden on page 0
        // and the right arrow on page 2.
        for (View arrow : new View[]{right, right, left}) {
            seen.add(pager.getCurrentItem() + ":" + left.getVisibility() + "," + right.getVisibility());
            arrow.performClick();
        }
        seen.add(pager.getCurrentItem() + ":" + left.getVisibility() + "," + right.getVisibility());
        assertEquals(List.of("0:8,0", "1:0,0", "2:0,8", "1:0,0"), seen);
    }

    @Test
    public void scoredHomeworkShowsPointsAndAStudentWithoutSheetHasNoSheetLink() {
        // This homework is opened with tngType "2", and its cells show points as score over full
        // marks instead of a percentage.
        View scored = start("c-701", "tc-03", "2").getWindow().getDecorView();
        waitFor(() -> text(scored, R.id.standard_amount).equals("3人"));
        scored.findViewById(R.id.level_standard).performClick();
        // Students within a band are listed by score, highest first.
        assertEquals(List.of("赵一鸣 14/19", "李思琪 13/19", "孙浩然 12/19"), cells(scored));
        assertEquals("实际得分/满分", text(cell(scored, 0), R.id.tip_info));

        // A second AnalysisActivity is started while the first one is still alive; only the second
        // one's views are read.
        View judged = start("c-701", "tc-01", "1").getWindow().getDecorView();
        waitFor(() -> text(judged, R.id.nosubmit_amount).equals("1人"));
        judged.findViewById(R.id.level_nosubmit).performClick();
        // A student who handed nothing in shows the not-submitted flag, and the percent is hidden,
        // not removed.
        assertEquals(View.VISIBLE, cell(judged, 0).findViewById(R.id.submitflag).getVisibility());
        assertEquals(View.INVISIBLE, cell(judged, 0).findViewById(R.id.percent).getVisibility());
        tapCell(judged, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.look_all) != null);
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("周子轩 未交", text(detail, R.id.name) + " " + text(detail, R.id.tip_info));
        // In that student's detail, the answer sheet link and the percent are both hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.look_all).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.percent).getVisibility());
    }

    @Test
    public void ranksFollowTheMarksTheMarkingScreenStoresAndRetryReloadsAfterAnError() {
        JSONArray homeworks = server.list("homeworks");
        JSONObject homework = server.find("homeworks", "classJobUuid", "cj-02");
        JSONObject sheet = server.find("sheets", "stuJobUuid", "sj-02-701-03");
        String marked = sheet.toJSONString();
        // The position is remembered so the homework can be put back where it was.
        int at = homeworks.indexOf(homework);
        // The store is locked while it is edited because the server reads it on its own thread.
        synchronized (server.store()) {
            homeworks.remove(homework);
        }
        try {
            View root = start("c-701", "tc-01", "1").getWindow().getDecorView();
            MultiStateView rank = root.findViewById(R.id.multi_state_view);
            waitFor(() -> rank.getViewState() == MultiStateView.ViewState.ERROR);
            // Without its homework record, the rank request fails, the page shows ERROR, and the
            // server's message is shown as a toast.
            assertEquals("该作业不存在", ShadowToast.getTextOfLatestToast());
            synchronized (server.store()) {
                // The record is put back before the marks are saved and before retry, so both of
                // these find the homework.
                homeworks.add(at, homework);
            }
            UserApi api = new UserApi(NO_RESTART);
            // The test goes through the app's own UserApi: for each of the two questions it
            // fetches the answer sheet and sets right flag "5" on the first mark of student
            // s-701-03, and each save must report no error.
            for (String question : new String[]{"q-0201", "q-0202"}) {
                AnswerSheetCondition c = new AnswerSheetCondition();
                c.setTngCaseUUID("tc-01");
                c.setQueUUID(question);
                c.setClassId("c-701");
                Reply<AnswerPaperQues> paper = new Reply<>();
                api.getAnswerSheet(c, "", paper);
                for (AnsPaperQuesStu stu : paper.await().value.getAnsPaperQuesStuList()) {
                    if (stu.getStuId().equals("s-701-03")) {
                        stu.getBlockImgList().get(0).markDetailList.get(0).setRightFlg("5");
                        Reply<String> saved = new Reply<>();
                        api.save(stu, saved);
                        assertEquals(null, saved.await().error);
                    }
                }
            }
            ArrayList<View> retry = new ArrayList<>();
            rank.findViewsWithText(retry, "重试", View.FIND_VIEWS_WITH_TEXT);
            // The retry button of the error state is found by its text and tapped, which must
            // reload the ranks.
            retry.get(0).performClick();
            waitFor(() -> rank.getViewState() == MultiStateView.ViewState.CONTENT);
            // The new marks move one student out of the not-standard band into the good band,
            // which now holds two.
            assertEquals("2人 1人", text(root, R.id.good_amount) + " " + text(root, R.id.nostandard_amount));
            root.findViewById(R.id.level_good).performClick();
            assertEquals(List.of("钱佳怡 81.2%", "孙浩然 81.2%"), cells(root));
        } finally {
            synchronized (server.store()) {
                // Removing and then re-adding the homework restores the order whether or not the
                // test reached the re-add. The sheet is replaced by a fresh parse of the JSON
                // taken before any save, which undoes the marks.
                homeworks.remove(homework);
                homeworks.add(at, homework);
                server.list("sheets").set(server.list("sheets").indexOf(sheet), JSON.parseObject(marked));
            }
        }
    }
}
