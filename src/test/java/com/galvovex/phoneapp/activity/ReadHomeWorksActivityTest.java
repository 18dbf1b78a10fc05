/*
 * Drives the ReadHomeWorksActivity marking screen, started with the same extras the class homework
 * list sends, against a StandInServer restarted for each test. open rebuilds those extras from the
 * server's records, including the students with no sheet, then waits until loading ends. The
 * helpers tap with the double-tap guard passed, pick grid items in the latest dialog, and read
 * saved results back from sheets, then answers, then marks, markOptList and the postil fields.
 * drawn renders paintView onto a canvas and reads Robolectric's legacy canvas description, which
 * shows which images were drawn and where. Tests run in the order open, then taps and waits, then
 * checks against stored answers.
 */
package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.ServerTestBase;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.model.HomeworkInfoDto;
import com.galvovex.volley.model.StudentDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import me.panavtec.drawableview.DrawableView;
import standin.StandInServer;

/** The marking screen, opened as the class homework list opens it, against the stand-in server. */
public class ReadHomeWorksActivityTest extends ServerTestBase {
    /**
     * The screen under test. It is set by open, so every helper that reads it needs open to have
     * run.
     */
    ReadHomeWorksActivity a;

    @Before
    public void setUp() throws Exception {
        // A fresh seed per test; the images are fetched and cached as on a device with an SD card.
        server.stop();
        server = StandInServer.start();
        // The app's requests go to this server, which is why requestLog can show the image
        // fetches.
        server.useAsProxy();
        signIn();
        // Mounted external storage lets the screen use the cache directory under galvovex/cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With invalid data not allowed, BitmapFactory returns null for bytes that are not an
        // image, so a failed download shows up as a failure instead of as a blank bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // NativeUtil makes the cache directory of the first test only (its path is a static); each test has its own.
        new File(Environment.getExternalStorageDirectory(), "galvovex/cache").mkdirs();
    }

    /** Starts the screen with the extras HomeWorkListChildFragment sends for that class homework. */
    void open(String classJobUuid) {
        JSONObject hw = server.find("homeworks", "classJobUuid", classJobUuid);
        JSONObject tc = server.find("tngCases", "tngCaseUuid", hw.getString("tngCaseUuid"));
        HomeworkInfoDto dto = new HomeworkInfoDto();
        dto.setTngCaseUUID(tc.getString("tngCaseUuid"));
        dto.setTngCaseName(tc.getString("tngCaseName"));
        dto.setTngType(tc.getString("tngType"));
        dto.setClassUUID(hw.getString("classUuid"));
        dto.setMarkState(hw.getString("markState"));
        ArrayList<StudentDto> absent = new ArrayList<>();
        // Students of the class with no sheet for this homework make up the absent list, which the
        // screen counts in nosubmit and shows in its dialog.
        for (JSONObject stu : server.filter("students", "classid", hw.getString("classUuid"))) {
            if (sheet(classJobUuid, stu.getString("stuid")) == null) {
                StudentDto s = new StudentDto();
                s.setStuid(stu.getString("stuid"));
                s.setStuName(stu.getString("stuName"));
                absent.add(s);
            }
        }
        dto.setNoHwStuList(absent);
        Intent i = new Intent().putExtra("classID", hw.getString("classUuid")).putExtra("homeWork", dto)
                .putExtra("viewType", tc.getString("tngType"));
        a = Robolectric.buildActivity(ReadHomeWorksActivity.class, i).setup().get();
        // Loading can end in CONTENT or EMPTY (cj-07); tests that need a student on screen wait
        // further with shown.
        waitFor(() -> state() != MultiStateView.ViewState.LOADING);
    }

    MultiStateView.ViewState state() {
        return ((MultiStateView) a.findViewById(R.id.multi_state_view_readwork)).getViewState();
    }

    /** Waits until a student is on screen with the bottom bar back. */
    void shown() {
        // The bottom bar is hidden while a load or save is running (aFailedSaveStaysOnTheStudent
        // waits for it to return), so its return marks the end of that work.
        waitFor(() -> state() == MultiStateView.ViewState.CONTENT && a.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view after the app's double-tap guard has passed. */
    void click(View v) {
        // 600 ms passes the guard, and the idle afterwards runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        click(a.findViewById(id));
    }

    void tip(int position) {
        AdapterView<?> tips = a.findViewById(R.id.tips);
        // A fresh row view from the adapter is passed as the clicked view, with the position also
        // used as the id, as a tap on that row would give.
        tips.performItemClick(tips.getAdapter().getView(position, null, (ViewGroup) tips), position, position);
    }

    /** Taps the first view under root showing exactly that text. */
    void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue("no view showing " + text, v != null);
        click(v);
    }

    static View find(View v, String text) {
        // Depth-first, in child order, so the first match wins if the same text appears twice.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View dialog() {
        // The decor view covers the whole dialog window, so any view inside it can be found by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks an item of the grid in the latest dialog (questions or students). */
    static void pick(int position) {
        AdapterView<?> grid = dialog().findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(position, null, (ViewGroup) grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String gridText(int position, int id) {
        AdapterView<?> grid = dialog().findViewById(R.id.grid_view);
        // The row is built fresh from the adapter, so it shows the adapter's current data rather
        // than whatever is on screen.
        return ((TextView) grid.getAdapter().getView(position, null, (ViewGroup) grid).findViewById(id)).getText().toString();
    }

    JSONObject sheet(String classJobUuid, String stuid) {
        for (JSONObject sheet : server.filter("sheets", "classJobUuid", classJobUuid)) {
            if (sheet.getString("stuid").equals(stuid)) {
                return sheet;
            }
        }
        return null;
    }

    /** The stored answer of the student to the question. */
    JSONObject answer(String classJobUuid, String stuid, String queUuid) {
        // The student must have a sheet; for one without, sheet returns null and this throws.
        for (Object o : sheet(classJobUuid, stuid).getJSONArray("answers")) {
            if (((JSONObject) o).getString("queUuid").equals(queUuid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    void submitAndWaitFor(String nextStudent) {
        click(R.id.submit);
        // Moving on is asynchronous: the next student's name and the returned bar together mean
        // the save finished.
        waitFor(() -> nextStudent.equals(text(R.id.unmark_stu)) && a.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
    }

    void touch(DrawableView v, int action, float x, float y) {
        // Both times are now, so the view sees an immediate touch; recycle returns the event to
        // the pool after dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    void stroke(DrawableView v, float x, float y) {
        // Down, two moves and an up at the last move's point make a path of three points, which
        // the drawing test checks after saving and reloading.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + 10, y + 5);
        touch(v, MotionEvent.ACTION_MOVE, x + 20, y + 12);
        touch(v, MotionEvent.ACTION_UP, x + 20, y + 12);
    }

    /** What the drawing view draws now: the images as "Bitmap[ for file:path][ at (x,y)]", strokes and labels. */
    String drawn() {
        DrawableView paint = a.findViewById(R.id.paintView);
        // The bitmap takes the view's laid-out size, so the view must have a width and height by
        // now.
        Canvas canvas = new Canvas(Bitmap.createBitmap(paint.getWidth(), paint.getHeight(), Bitmap.Config.ARGB_8888));
        paint.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
    }

    @Test
    public void opensAtTheFirstUnmarkedQuestionAndStudentWithTheAnswerImage() {
        open("cj-05");
        assertEquals("第1题", text(R.id.que_num_show));
        assertEquals("周子轩", text(R.id.unmark_stu));
        assertEquals("批阅进度:3/4", text(R.id.schedule));
        assertEquals("本题第4/4人", text(R.id.all));
        assertEquals("未交(1人)", text(R.id.nosubmit));
        assertEquals("未批阅", text(R.id.exam_state));
        // The cache name is built from the case, question and student ids. A second answer area
        // adds -2 after the question id, as in the next test.
        File cached = new File(Environment.getExternalStorageDirectory(), "galvovex/cache/tc-02_bc-q-0301s-701-05");
        waitFor(() -> cached.exists() && drawn().contains("Bitmap"));
        assertTrue(server.requestLog().contains("GET /img/ans-choice.png"));
    }

    @Test
    public void answersOverSeveralAreasStackInOrderAndAnImageThatFailsIsTold() throws Exception {
        // 赵一鸣's second area is cached, so it is in before the first one's download; 钱佳怡's second area has no image
        answer("cj-04", "s-701-01", "q-0501").put("moreImgs", JSON.parseArray("[\"img/ans-text.png\"]"));
        Files.copy(StandInServer.class.getResourceAsStream("img/ans-text.png"),
                new File(Environment.getExternalStorageDirectory(), "galvovex/cache/tc-03_bc-q-0501-2s-701-01").toPath());
        // The second student's first extra area is empty and the second has an image; the third
        // student's main image path does not exist.
        answer("cj-04", "s-701-02", "q-0501").put("moreImgs", JSON.parseArray("[\"\", \"img/ans-fill.png\"]"));
        answer("cj-04", "s-701-03", "q-0501").put("img", "img/missing.png");
        open("cj-04");
        // the first area's image is 120 high
        waitFor(() -> drawn().contains("tc-03_bc-q-0501-2s-701-01 at (0,120)"));
        click(R.id.unmark_layout);
        pick(1);
        // The second student's extra image ends up at the same offset below the first area.
        waitFor(() -> drawn().contains("Bitmap at (0,120)"));
        click(R.id.unmark_layout);
        pick(2);
        // A failed image load is told by toast rather than skipped silently.
        waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scoresAStudentWithTheKeypadAndMovesToTheNext() {
        open("cj-04");
        assertEquals("赵一鸣", text(R.id.unmark_stu));
        // The first tip opens the score keypad for a question worth 3.0 in total.
        tip(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.calculate_view).getVisibility());
        assertEquals("总分:3.0", text(R.id.total_score));
        clickText(a.findViewById(R.id.calculate_view), "2");
        submitAndWaitFor("钱佳怡");
        // The typed 2 is saved as the score string "2.0".
        JSONObject mark = answer("cj-04", "s-701-01", "q-0501").getJSONArray("marks").getJSONObject(0);
        assertEquals("2.0", mark.getString("stuScore"));
        assertEquals("本题第2/5人", text(R.id.all));
    }

    @Test
    public void keypadKeepsTheScoreWithinTheTotal() {
        open("cj-04");
        tip(0);
        View keypad = a.findViewById(R.id.calculate_view);
        // Each pair is a key and the expected score. 5 is over the 3.0 total and leaves 0.0; 2
        // gives 2.0; 0.5 adds to make 2.5; 1 then gives 1.0, not 3.5; 满分 sets the total and 清零
        // sets zero.
        String[][] steps = {{"5", "0.0"}, {"2", "2.0"}, {"0.5", "2.5"}, {"1", "1.0"}, {"满分", "3.0"}, {"清零", "0.0"}};
        for (String[] step : steps) {
            clickText(keypad, step[0]);
            assertEquals(step[0], step[1], text(R.id.scores));
        }
        tip(0);
        // A second tap on the same tip closes the keypad.
        assertEquals(View.GONE, keypad.getVisibility());
    }

    @Test
    public void marksRightOrWrongAndLevelsThroughTheTips() {
        open("cj-06");
        assertEquals("吴雨桐", text(R.id.unmark_stu));
        tip(0);
        // After two taps the first tip shows problem_right, and the save stores rightFlg "5" for
        // it.
        tip(0);
        AdapterView<?> tips = a.findViewById(R.id.tips);
        ImageView img = tips.getAdapter().getView(0, null, (ViewGroup) tips).findViewById(R.id.img);
        assertEquals(R.drawable.problem_right, shadowOf(img.getDrawable()).getCreatedFromResId());
        submitAndWaitFor("郑博文");
        assertEquals("5", answer("cj-06", "s-702-01", "q-0301").getJSONArray("marks").getJSONObject(0).getString("rightFlg"));

        click(R.id.que_num_layout);
        pick(2);
        waitFor(() -> "第3题".equals(text(R.id.que_num_show)));
        shown();
        assertEquals("郑博文", text(R.id.unmark_stu));
        // Question 3 is marked through a level pad, one level per tip row; the two rows are saved
        // as separate marks, in row order, with flags 5 and 9.
        View levels = a.findViewById(R.id.calculate_view1);
        tip(0);
        clickText(levels, "3");
        tip(1);
        clickText(levels, "5");
        submitAndWaitFor("冯欣然");
        JSONArray marks = answer("cj-06", "s-702-02", "q-0303").getJSONArray("marks");
        assertEquals("5", marks.getJSONObject(0).getString("rightFlg"));
        assertEquals("9", marks.getJSONObject(1).getString("rightFlg"));
    }

    @Test
    public void commentsAreSavedWithTheMark() {
        open("cj-06");
        // The comments dialog; 其他 reveals a free-text field whose text is saved as that option's
        // remark.
        click(R.id.read_attitude);
        View comments = dialog();
        clickText(comments, "工整");
        clickText(comments, "认真");
        clickText(comments, "有进步");
        clickText(comments, "其他");
        assertEquals(View.VISIBLE, comments.findViewById(R.id.other_layout).getVisibility());
        ((EditText) comments.findViewById(R.id.other_content)).setText("字迹清楚");
        click(comments.findViewById(R.id.save));
        submitAndWaitFor("郑博文");
        JSONArray saved = answer("cj-06", "s-702-01", "q-0301").getJSONArray("markOptList");
        // Options are stored in this order, and only the 其他 option carries a remark.
        assertEquals("[{\"markOptUUID\":\"HOMEWORK_MARKING_TYPE_1_1\",\"remark\":\"\"},"
                + "{\"markOptUUID\":\"HOMEWORK_MARKING_TYPE_3_1\",\"remark\":\"\"},"
                + "{\"markOptUUID\":\"HOMEWORK_MARKING_TYPE_3_2\",\"remark\":\"\"},"
                + "{\"markOptUUID\":\"HOMEWORK_MARKING_TYPE_4_3\",\"remark\":\"字迹清楚\"}]", saved.toJSONString());
    }

    @Test
    public void otherRemarkOfOneStudentIsNotSavedForTheNext() {
        open("cj-04");
        click(R.id.que_num_layout);
        pick(2);
        waitFor(() -> "第3题".equals(text(R.id.que_num_show)));
        click(R.id.unmark_layout);
        pick(1);
        assertEquals("钱佳怡", text(R.id.unmark_stu));
        click(R.id.read_attitude);
        // The text is typed for the second student, then the screen goes back to the first without
        // submitting.
        clickText(dialog(), "其他");
        ((EditText) dialog().findViewById(R.id.other_content)).setText("再细心些");
        click(dialog().findViewById(R.id.save));
        click(R.id.front_question);
        assertEquals("赵一鸣", text(R.id.unmark_stu));
        submitAndWaitFor("钱佳怡");
        JSONObject other = answer("cj-04", "s-701-01", "q-0503").getJSONArray("markOptList").getJSONObject(1);
        // The first student's 其他 option keeps the remark it already had, not the text typed for
        // the other student.
        assertEquals("步骤清楚，书写工整", other.getString("remark"));
    }

    @Test
    public void strokesAndLabelsAreDrawnUndoneClearedAndComeBack() {
        open("cj-04");
        click(R.id.edit_mode);
        DrawableView paint = a.findViewById(R.id.paintView);
        // Edit mode puts the view in mode 2 and shows the drawing tools.
        assertEquals(2, paint.mode);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tools_layout).getVisibility());
        stroke(paint, 10, 10);
        stroke(paint, 40, 60);
        click(R.id.undo);
        assertEquals(1, paint.getPaths().size());
        click(R.id.clear);
        assertEquals(0, paint.getPaths().size());
        stroke(paint, 30, 30);
        touch(paint, MotionEvent.ACTION_DOWN, 60, 90);
        // Holding past the long-press timeout opens the label dialog at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        touch(paint, MotionEvent.ACTION_UP, 60, 90);
        ((EditText) dialog().findViewById(R.id.input)).setText("过程完整");
        click(dialog().findViewById(R.id.ok));
        submitAndWaitFor("钱佳怡");
        JSONObject saved = answer("cj-04", "s-701-01", "q-0501");
        // Strokes and labels are saved as JSON strings: one path of three points, and one label.
        assertEquals(1, JSON.parseArray(saved.getString("postilTrack")).size());
        assertEquals(3, JSON.parseArray(saved.getString("postilTrack")).getJSONArray(0).size());
        assertEquals("过程完整", JSON.parseArray(saved.getString("postilContent")).getJSONObject(0).getString("text"));

        a.finish();
        // Reopening loads the saved strokes and label back into the view from the server.
        open("cj-04");
        shown();
        paint = a.findViewById(R.id.paintView);
        assertEquals("赵一鸣", text(R.id.unmark_stu));
        assertEquals(1, paint.getPaths().size());
        assertEquals(3, paint.getPaths().get(0).pathPoints.size());
        assertEquals("过程完整", paint.getPathTextData().get(0).getText());
    }

    @Test
    public void movesBetweenStudentsAndQuestionsAndListsThoseWhoDidNotHandIn() {
        open("cj-05");
        // Going back one student from the fourth of four gives the third.
        click(R.id.front_question);
        assertEquals("孙浩然", text(R.id.unmark_stu));
        assertEquals("本题第3/4人", text(R.id.all));

        click(R.id.unmark_layout);
        assertEquals("选择学生:4人", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        pick(0);
        assertEquals("赵一鸣", text(R.id.unmark_stu));
        // The first student is already marked, and going back from the first gives a toast instead
        // of moving.
        assertEquals("已批阅", text(R.id.exam_state));
        click(R.id.front_question);
        assertEquals("当前已是第一个学生位置!", ShadowToast.getTextOfLatestToast());

        click(R.id.que_num_layout);
        // Question 1 is not finished yet, so its progress text is empty.
        assertEquals("", gridText(0, R.id.progress));
        pick(3);
        waitFor(() -> "第4题".equals(text(R.id.que_num_show)));
        shown();
        assertEquals("赵一鸣", text(R.id.unmark_stu));

        click(R.id.nosubmit_layout);
        // The absent list built in open is what this dialog shows.
        assertEquals("未交作业:(1人)", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        assertEquals("李思琪", gridText(0, R.id.student_name));
    }

    @Test
    public void afterTheLastStudentTheNextQuestionOpensAndAfterTheLastQuestionTheScreenCloses() {
        open("cj-04");
        click(R.id.unmark_layout);
        // Picking the last student and submitting moves on to question 2 and its first student,
        // and question 1 now shows as finished.
        pick(4);
        submitAndWaitFor("赵一鸣");
        assertEquals("第2题", text(R.id.que_num_show));
        click(R.id.que_num_layout);
        assertEquals("已完成", gridText(0, R.id.progress));
        pick(3);
        waitFor(() -> "第4题".equals(text(R.id.que_num_show)));
        shown();
        click(R.id.unmark_layout);
        pick(4);
        click(R.id.submit);
        // Submitting the last student of the last question closes the screen.
        waitFor(() -> a.isFinishing());
    }

    @Test
    public void aFailedSaveStaysOnTheStudent() {
        open("cj-04");
        // Every save now fails. The screen brings the bar back, shows its general error toast and
        // stays on the same student.
        server.route("/MarkInfo/saveMarkDetaliNew", r -> StandInServer.fail("保存失败"));
        click(R.id.submit);
        waitFor(() -> a.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
        assertEquals("服务连接失败，请稍候重试！", ShadowToast.getTextOfLatestToast());
        assertEquals("赵一鸣", text(R.id.unmark_stu));
    }

    @Test
    public void aQuestionNobodyAnsweredShowsNoStudents() {
        open("cj-07");
        // Nobody answered this homework, so the screen shows EMPTY with 0/0 progress.
        assertEquals(MultiStateView.ViewState.EMPTY, state());
        assertEquals("批阅进度:0/0", text(R.id.schedule));
    }

    @Test
    public void showsTheQuestionAndAnswerPage() throws Exception {
        open("cj-05");
        click(R.id.look_problem_answer);
        WebView page = dialog().findViewById(R.id.web_view);
        // The page is loaded from assets first; the question data follows in a separate
        // javascript:load(...) call after a delay, hence the 300 ms idle.
        assertEquals("file:///android_asset/qadata.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:load({") && call.endsWith("})"));
        // Stripping "javascript:load(" and the closing ")" leaves the question's JSON object.
        JSONObject q = JSON.parseObject(call.substring("javascript:load(".length(), call.length() - 1));
        assertEquals("q-0301", q.getString("queUUID"));
        assertEquals("计算 (-3)+5 的结果是（　）", q.getString("queTrunkShow"));
        assertEquals("C", q.getString("queAnsShow"));
        assertEquals("A. -8　B. -2　C. 2　D. 8", q.getJSONArray("quesion").getJSONObject(0).getString("queInfoShow"));
    }
}
