package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.MainScreenTestBase;
import com.galvovex.phoneapp.adapter.DataAdapter;
import com.galvovex.phoneapp.service.ImageLoadDownService;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.phoneapp.widget.HomeWorkAttitudinalDialog;
import com.galvovex.phoneapp.widget.HomeWorkStudentListDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.SpringTempView;
import com.galvovex.volley.model.HomeWorkInfo;
import com.galvovex.volley.model.HomeworkInfoDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.panavtec.drawableview.DrawableView;

/**
 * The old homework screens (another version of the homework tab): the single list screen, the image prefetch it
 * starts and the marking screen its rows open.
 */
public class OldHomeworkScreensTest extends MainScreenTestBase {

    @Before
    public void signInFirst() {
        signIn();
    }

    /** Rows of the list as the screen shows them: a section title or "case name|marked/total". */
    static List<String> rows(RecyclerView list) {
        // A RecyclerView only creates child views after measure and layout; 720 by 4000 px is tall
        // enough for every row of the test data to get a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(R.id.content);
            // Section rows have no content view, only a title, and this is how the two kinds of
            // row are told apart.
            rows.add(content == null ? ((TextView) row.findViewById(R.id.title)).getText().toString()
                    : content.getText() + "|" + ((TextView) row.findViewById(R.id.amount)).getText());
        }
        return rows;
    }

    /** The list screen of the teacher's first class, loaded. */
    static HomeWorkListActivity listScreen() {
        HomeWorkListActivity activity = Robolectric.buildActivity(HomeWorkListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_content);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The list is laid out once here so that callers can use getChildAt straight away.
        rows(list);
        return activity;
    }

    @Test
    public void listsTheClassesHomeworkAndARowOpensMarking() {
        HomeWorkListActivity activity = listScreen();
        RecyclerView list = activity.findViewById(R.id.recyclerview_content);
        // c-701's homework scanned in the last 30 days: two still being marked, one submitted
        assertEquals(List.of("作业批阅", "1.3 有理数的加减法 课时作业|10/16", "第一章 单元测试|20/20", "数据查看",
                "1.2 有理数 课时作业|16/16"), rows(list));

        // Child 0 is the first section title, so child 1 is the first homework row.
        click(list.getChildAt(1));
        Intent marking = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadHomeWorkActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("c-701", marking.getStringExtra("classID"));
        assertEquals("1", marking.getStringExtra("viewType"));
        assertEquals("tc-02", ((HomeworkInfoDto) marking.getSerializableExtra("homeWork")).getTngCaseUUID());
    }

    @Test
    public void aClassTabListsThatClassesHomework() {
        HomeWorkListActivity activity = listScreen();
        RecyclerView list = activity.findViewById(R.id.recyclerview_content);
        // The indicator's first child holds the tabs; child 1 is the teacher's second class.
        click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(1));
        waitFor(() -> rows(list).size() == 4);
        assertEquals(List.of("作业批阅", "1.3 有理数的加减法 课时作业|0/16", "数据查看", "1.2 有理数 课时作业|16/16"), rows(list));
    }

    @Test
    public void aTeacherWithoutClassesGetsAnEmptyList() {
        teacher().put("classIds", new JSONArray());
        // The teacher is signed in again after the change, so the app receives a teacher with no
        // classes.
        signIn();
        ActivityController<HomeWorkListActivity> screen = Robolectric.buildActivity(HomeWorkListActivity.class).setup();
        MultiStateView state = screen.get().findViewById(R.id.multi_state_view_work_main);
        // The EMPTY state is checked straight after setup, with no wait.
        assertEquals(MultiStateView.ViewState.EMPTY, state.getViewState());
        screen.destroy();
    }

    @Test
    public void aRecycledRowDropsTheSelectedHomeworksHighlight() {
        List<HomeWorkInfo> homework = JSON.parseArray("[{tngCaseUUID:'tc-02',markState:'1'},{tngCaseUUID:'tc-03',markState:'1'}]",
                HomeWorkInfo.class);
        DataAdapter adapter = new DataAdapter(homework, listScreen());
        adapter.setCurrentHomeWorkInfo(homework.get(0));
        View row = adapter.getView(1, null, null);
        // The row at position 1 shows the selection colour; when that same row is recycled for
        // position 2 it must go back to white, or else the highlight would carry over.
        assertEquals(0xFFF8F8F8, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) adapter.getView(2, row, null).getBackground()).getColor());
    }

    @Test
    public void theMarkingDialogsShowAgainAfterClosing() {
        HomeWorkListActivity activity = listScreen();
        HomeWorkAttitudinalDialog comments = new HomeWorkAttitudinalDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.attitude_container);
        HomeWorkStudentListDialog students = new HomeWorkStudentListDialog(activity, R.style.BottomViewTheme_Defalut,
                R.layout.homeworkstudentlist_dialog);
        students.setData(List.of("3#周子轩"), "1", null);
        // Two rounds: the second round proves that each dialog can be shown again after it has
        // been closed once.
        for (int i = 0; i < 2; i++) {
            comments.showBottomView(true);
            click(comments.getView().findViewById(R.id.closed));
            students.showBottomView(true);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            click(students.getView().findViewById(R.id.closed));
        }
    }

    @Test
    public void theQuestionStripLaysOutWithoutQuestions() {
        SpringTempView strip = new SpringTempView(listScreen());
        // An empty question list must survive measure and layout; the test passes as long as
        // nothing throws.
        strip.setQuestionList(new ArrayList<>());
        strip.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 720, 80);
    }

    @Test
    public void prefetchesTheAnswerImagesOfHomeworkStillBeingMarked() throws Exception {
        server.listenDirectly(80);
        HomeWorkListActivity activity = Robolectric.buildActivity(HomeWorkListActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        // The cases still being marked are stored joined by commas, in list order, before the
        // service is started.
        assertEquals("tc-02,tc-03", Settings.getIns().getExamSubjectIdList());
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(ImageLoadDownService.class.getName(), intent.getComponent().getClassName());

        // The started intent is replayed into a real service instance, and the command is run
        // directly.
        Robolectric.buildService(ImageLoadDownService.class, intent).create().startCommand(0, 1);
        String cache = Common.getSDCardPath() + "/galvovex/cache/";
        // every handed-in answer of both classes, named as the marking screen names its cached images
        File first = new File(cache + "tc-02_bc-q-0301s-701-01");
        File last = new File(cache + "tc-03_bc-q-0504s-701-05");
        // The first and last expected cache files must both be non-empty, which means every answer
        // image in between was fetched.
        waitFor(() -> first.length() > 0 && last.length() > 0);
    }

    /** The marking screen as the list's row opens it, loaded. */
    static ReadHomeWorkActivity marking(Intent intent) {
        ReadHomeWorkActivity activity = Robolectric.buildActivity(ReadHomeWorkActivity.class, intent).setup().get();
        // The bottom bar becomes visible only once the marking data has loaded.
        waitFor(() -> activity.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    static void stroke(DrawableView view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // Coordinates come in x,y pairs: the first pair is sent as DOWN and the rest as MOVE, with
        // event times t + i.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        // The UP event repeats the last point, so the stroke ends where it was last moved.
        view.onTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2],
                xy[xy.length - 1], 0));
    }

    static List<String> points(DrawableView view) {
        List<String> out = new ArrayList<>();
        // The points of all paths are flattened into one list, so strokes can be compared whole.
        view.getPaths().forEach(p -> p.pathPoints.forEach(xy -> out.add(xy[0] + "," + xy[1])));
        return out;
    }

    @Test
    public void theTitleListsTheStudentsNotYetMarkedAndOneOfThemOpens() {
        HomeWorkListActivity list = listScreen();
        click(((RecyclerView) list.findViewById(R.id.recyclerview_content)).getChildAt(1));
        ReadHomeWorkActivity activity = marking(started(list));
        click(activity.findViewById(R.id.title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // question 1: the fourth of the four students who handed it in has no mark yet
        assertEquals("未批阅人数:1人", text(dialog.getWindow().getDecorView(), R.id.title));
        GridView grid = dialog.findViewById(R.id.grid_view);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("周子轩", text(cell, R.id.student_name));
        // Tapping the student in the dialog jumps the screen to that student, shown as position 4
        // of 4.
        grid.performItemClick(cell, 0, 0);
        assertEquals("1.3 有理数的加减法 课时作业    周子轩    4/4", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("未批阅", text(activity.getWindow().getDecorView(), R.id.exam_state));
    }

    @Test
    public void scoresAStudentAndTheStrokesComeBackWhole() {
        HomeWorkListActivity list = listScreen();
        click(((RecyclerView) list.findViewById(R.id.recyclerview_content)).getChildAt(2));
        Intent intent = started(list);
        ReadHomeWorkActivity activity = marking(intent);
        assertEquals("第一章 单元测试    赵一鸣    1/5", text(activity.getWindow().getDecorView(), R.id.title));

        ((ListView) activity.findViewById(R.id.tips)).performItemClick(null, 0, 0);
        ViewGroup pad = activity.findViewById(R.id.calculate_view);
        assertEquals("总分:3.0", text(pad, R.id.total_score));
        // Tapping key "2" sets the score to 2.0.
        click(withText(pad, "2"));
        assertEquals("2.0", text(pad, R.id.scores));
        // Edit mode enables the pad; the four pairs of the stroke below give four stored points.
        click(activity.findViewById(R.id.edit_mode));
        stroke(activity.paintFragment.drawableView, 10, 10, 40, 20, 80, 50, 120, 60);
        List<String> drawn = points(activity.paintFragment.drawableView);
        assertEquals(4, drawn.size());

        // Submitting the last unmarked answer of the homework saves it and finishes the screen, so
        // the server's copy can be read afterwards.
        click(activity.findViewById(R.id.submit));
        // the last answer of the homework left to mark: the server says all are marked and the screen closes
        waitFor(activity::isFinishing);
        JSONObject answer = (JSONObject) server.find("sheets", "stuJobUuid", "sj-04-701-01").getJSONArray("answers").get(0);
        assertEquals("2.0", answer.getJSONArray("marks").getJSONObject(0).getString("stuScore"));

        // Reopening with the same intent brings up the same first student, and the strokes loaded
        // from the server must match the drawn points exactly.
        ReadHomeWorkActivity again = marking(intent);
        assertEquals("第一章 单元测试    赵一鸣    1/5", text(again.getWindow().getDecorView(), R.id.title));
        assertEquals(drawn, points(again.paintFragment.drawableView));
    }

    @Test
    public void theOtherRemarkTypedForOneStudentIsNotSavedForTheNext() {
        JSONObject next = (JSONObject) server.find("sheets", "stuJobUuid", "sj-05-701-02").getJSONArray("answers").get(0);
        // The next student's sheet already holds a remark; the remark typed for the current
        // student must not overwrite it.
        next.put("markOptList", JSON.parseArray("[{\"markOptUUID\":\"HOMEWORK_MARKING_TYPE_4_3\",\"remark\":\"书写工整\"}]"));
        HomeWorkListActivity list = listScreen();
        click(((RecyclerView) list.findViewById(R.id.recyclerview_content)).getChildAt(1));
        ReadHomeWorkActivity activity = marking(started(list));
        View screen = activity.getWindow().getDecorView();
        click(activity.findViewById(R.id.read_attitude));
        View comments = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(withText(comments, "其他"));
        ((TextView) comments.findViewById(R.id.other_content)).setText("再细心些");
        click(comments.findViewById(R.id.save));
        // Each submit saves the current student and moves to the next one, so two submits pass
        // over the student with the preset remark.
        click(activity.findViewById(R.id.submit));
        waitFor(() -> text(screen, R.id.title).contains("钱佳怡"));
        click(activity.findViewById(R.id.submit));
        waitFor(() -> text(screen, R.id.title).contains("孙浩然"));
        assertEquals("书写工整", next.getJSONArray("markOptList").getJSONObject(0).getString("remark"));
    }
}
