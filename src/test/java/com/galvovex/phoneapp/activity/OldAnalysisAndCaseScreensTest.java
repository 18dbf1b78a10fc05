package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.galvovex.phoneapp.MainScreenTestBase;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.fragment.SubjectAbilityFragment;
import com.galvovex.phoneapp.js.SelectQuestionJS;
import com.galvovex.phoneapp.js.SelectQuestionsActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The other versions' statistics and practice-case screens, started as their callers in those versions start
 * them: the wrong-answer analysis by option, the subject-ability page of the statistics, picking questions one by
 * one.
 */
public class OldAnalysisAndCaseScreensTest extends MainScreenTestBase {

    @Before
    public void signInFirst() {
        signIn();
    }

    /** The texts of the tabs. */
    static List<String> texts(ViewGroup tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Each child of the tab strip is a TextView, which the cast relies on.
            out.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return out;
    }

    static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        // Each cell is built through the adapter with no recycled view, so the names can be read
        // even when the grid has not been laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(text(grid.getAdapter().getView(i, null, grid), R.id.name));
        }
        return out;
    }

    @Test
    public void wrongAnswerAnalysisHasATabPerOptionWithItsStudents() {
        // as the accuracy page's bar of question 1 opens it
        Intent intent = new Intent().putExtra("classUUID", "c-701").putExtra("tngCaseUUID", "tc-03")
                .putExtra("queUUID", "q-0501").putExtra("ScoreRate", "60.0").putExtra("title", "第一章 单元测试");
        WrongExamAnalysisActivity activity = Robolectric.buildActivity(WrongExamAnalysisActivity.class, intent).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicators)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() > 0);
        View page = activity.getWindow().getDecorView();
        assertEquals("1(3.0分):", text(page, R.id.qid));
        assertEquals("60.0%", text(page, R.id.right_percent));
        // Each tab shows the option and how many students chose it, for all four options including
        // those with no students.
        assertEquals(List.of("A (1人)", "B (3人)", "C (0人)", "D (1人)"), texts(tabs));
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(List.of("李思琪"), names(grid));

        // Tapping tab B refills the same grid with the students who chose B.
        click(tabs.getChildAt(1));
        assertEquals(List.of("钱佳怡", "孙浩然", "周子轩"), names(grid));
    }

    @Test
    public void subjectAbilityPageHasATabPerContentWithClassAndGradeBars() {
        // as AnalysisActivity gives its pages their Bundle
        Bundle bundle = new Bundle();
        bundle.putString("currentClassId", "c-701");
        bundle.putString("examId", "tc-01");
        bundle.putString("title", "数学 七年级上册 1.2 有理数 课时作业");
        bundle.putString("tngType", "1");
        SubjectAbilityFragment page = new SubjectAbilityFragment();
        page.setData(bundle);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.indicator)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() > 0);
        assertEquals(List.of("数与代数", "推理与应用"), texts(tabs));
        BarChart chart = page.getView().findViewById(R.id.chart1);
        assertEquals(List.of("数感", "运算能力"), chart.getData().getXVals());
        // There is one data set per group, class and grade, each with one value per x label of the
        // selected content tab.
        assertEquals(List.of("班级 [56.3, 71.4]", "年级 [62.5, 69.6]"), bars(chart.getData()));

        click(tabs.getChildAt(1));
        // Switching to the second tab replaces the chart's data with that content's labels.
        assertEquals(List.of("推理能力"), chart.getData().getXVals());
    }

    static List<String> bars(BarData data) {
        List<String> out = new ArrayList<>();
        for (BarDataSet set : data.getDataSets()) {
            List<Float> values = new ArrayList<>();
            set.getYVals().forEach(e -> values.add(e.getVal()));
            out.add(set.getLabel() + " " + values);
        }
        return out;
    }

    /** The question page of case tc-05 (第二章 单元测试) and chapter btc-04, as the chapter list opens it, loaded. */
    static SelectQuestionsActivity questionPage() {
        Intent intent = new Intent().putExtra("BookTrainingChapterUuid", "btc-04").putExtra("TngCaseUuid", "tc-05")
                .putExtra("TngCaseName", "第二章 单元测试").putExtra("operationType", "update");
        SelectQuestionsActivity activity = Robolectric.buildActivity(SelectQuestionsActivity.class, intent).setup().get();
        waitFor(() -> "第二章 单元测试".equals(text(activity.getWindow().getDecorView(), R.id.training_title)));
        // Idling 500 ms after the title appears lets the page's JavaScript load run, which the
        // first test checks through javascript:wave(.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** The page's bridge, as the page calls it. */
    static SelectQuestionJS page(SelectQuestionsActivity activity) {
        // The bridge object is registered under "myjs"; calling its methods directly plays the
        // part of the page calling them.
        return (SelectQuestionJS) shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("myjs");
    }

    static JSONArray caseQuestions() {
        // This returns the live array in the server store, so contains() sees saves as soon as the
        // server applies them.
        return server.find("tngCases", "tngCaseUuid", "tc-05").getJSONArray("queUuids");
    }

    @Test
    public void aPickedQuestionIsSavedAtOnceAndStaysAfterSave() {
        SelectQuestionsActivity activity = questionPage();
        WebView web = activity.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:wave([{"));

        page(activity).singleClick("q-0402");
        // A single pick is saved on the server right away, before saveQuestion is called.
        waitFor(() -> caseQuestions().contains("q-0402"));
        page(activity).saveQuestion();
        waitFor(activity::isFinishing);
        assertTrue(caseQuestions().contains("q-0402"));
    }

    @Test
    public void aQuestionTakenOffThePageIsLeftOutWhenThePageIsSaved() throws InterruptedException {
        SelectQuestionsActivity activity = questionPage();
        page(activity).removeClick("q-0401");
        // Here the save is run through PracticeCaseTest.onBridge instead of being called directly.
        PracticeCaseTest.onBridge(page(activity)::saveQuestion);
        waitFor(activity::isFinishing);
        // The removed q-0401 is gone from the case, and q-0403 is the only question left.
        assertEquals(List.of("q-0403"), caseQuestions());
    }
}
