/*
 * Drives the homework tab of the main screen, which holds one page per class in a view pager with
 * a class indicator above it. Each page's list mixes header rows and homework rows, and the
 * helpers tell them apart by which view a row holds. page() finds a class's fragment by its
 * ClassInfo, rows() reads the laid-out rows in order, and row() finds one homework row by name.
 * The tests cover switching classes, the grouping and state of rows, pull to refresh, submitting a
 * fully marked homework, and which screen a row opens.
 */
package com.galvovex.phoneapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.MainScreenTestBase;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.AnalysisActivity;
import com.galvovex.phoneapp.activity.MainActivity;
import com.galvovex.phoneapp.activity.ReadHomeWorksActivity;
import com.galvovex.volley.model.HomeworkInfoDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The homework tab: one page per class, its homework grouped into marking and data viewing. */
@Config(qualifiers = "h1000dp")
public class HomeWorkTabTest extends MainScreenTestBase {
    /**
     * Set up afresh before each test by open().
     */
    private MainActivity main;
    private HomeWorkListFragment tab;

    @Before
    public void open() {
        main = openMain(R.id.tab_homework);
        tab = (HomeWorkListFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
        // Each test starts only after the first class's page has shown at least one row.
        waitFor(() -> rows(page(0)).size() > 0);
    }

    /**
     * Matches by identity against the indicator's ClassInfo objects, so the page returned belongs
     * to that exact class entry; throws if that page's fragment has not been created yet.
     */
    private HomeWorkListChildFragment page(int classIndex) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            HomeWorkListChildFragment page = (HomeWorkListChildFragment) f;
            if (page.currentClassInfo == tab.tabIndicator.getClassInfos().get(classIndex)) {
                return page;
            }
        }
        throw new AssertionError("no page");
    }

    /** Header titles and homework names as shown, top to bottom. */
    private static List<String> rows(HomeWorkListChildFragment page) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = page.mRecyclerView;
        // The list can still be null before the page's view exists; an empty result then lets
        // waitFor keep polling. Only laid-out children are read, which is why the class uses a
        // tall screen qualifier.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows hold a title view and homework rows a content view, which is how the
            // text to read is chosen.
            rows.add(text(row, row.findViewById(R.id.title) != null ? R.id.title : R.id.content));
        }
        return rows;
    }

    private static View row(HomeWorkListChildFragment page, String name) {
        for (int i = 0; i < page.mRecyclerView.getChildCount(); i++) {
            View row = page.mRecyclerView.getChildAt(i);
            // Header rows have no content view and are skipped.
            if (row.findViewById(R.id.content) != null && name.equals(text(row, R.id.content))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void onePagePerClassAndSwitchingClasses() {
        assertEquals(2, tab.viewPager.getAdapter().getCount());
        // Clicking a class name in the indicator moves the pager to that class's page, index 1
        // here.
        click(withText(tab.tabIndicator, "七年级(2)班"));
        assertEquals(1, tab.viewPager.getCurrentItem());
        waitFor(() -> rows(page(1)).size() > 0);
        assertEquals(List.of("作业批阅", "1.3 有理数的加减法 课时作业", "数据查看", "1.2 有理数 课时作业"), rows(page(1)));
        // The other direction: moving the pager updates which indicator entry is selected.
        tab.viewPager.setCurrentItem(0);
        assertTrue(withText(tab.tabIndicator, "七年级(1)班").isSelected());
        assertFalse(withText(tab.tabIndicator, "七年级(2)班").isSelected());
    }

    @Test
    public void rowsAreGroupedIntoMarkingAndDataViewing() {
        // newest scan first; homework scanned more than 30 days ago and not yet scanned is left out
        assertEquals(List.of("作业批阅", "1.3 有理数的加减法 课时作业", "第一章 单元测试", "数据查看", "1.2 有理数 课时作业"),
                rows(page(0)));
        View marking = row(page(0), "1.3 有理数的加减法 课时作业");
        assertEquals("10/16", text(marking, R.id.amount));
        // A homework still being marked shows its progress, 10 of 16, with the confirm button
        // hidden.
        assertEquals(View.INVISIBLE, marking.findViewById(R.id.hw_confirm).getVisibility());
        // fully marked, not submitted: the confirm button instead of the progress
        View toSubmit = row(page(0), "第一章 单元测试");
        assertEquals(View.VISIBLE, toSubmit.findViewById(R.id.hw_confirm).getVisibility());
        assertEquals(View.INVISIBLE, toSubmit.findViewById(R.id.my_progress).getVisibility());
        assertEquals(View.VISIBLE, toSubmit.findViewById(R.id.corner_mark).getVisibility());
        assertEquals(View.GONE, marking.findViewById(R.id.corner_mark).getVisibility());
    }

    @Test
    public void pullToRefreshShowsTheServersState() {
        // Gives every answer on every cj-05 sheet one mark, so after the refresh that homework is
        // expected to show the confirm button.
        for (Object o : server.filter("sheets", "classJobUuid", "cj-05")) {
            for (Object a : ((JSONObject) o).getJSONArray("answers")) {
                JSONArray marks = new JSONArray();
                marks.add(JSONObject.parseObject("{\"blankIndex\":1,\"rightFlg\":\"5\",\"stuScore\":\"\"}"));
                ((JSONObject) a).put("marks", marks);
            }
        }
        // onRefresh() is called directly; the spinner must be on at once and off again after the
        // reload.
        page(0).onRefresh();
        assertTrue(page(0).mSwipeRefresh.isRefreshing());
        waitFor(() -> !page(0).mSwipeRefresh.isRefreshing());
        View row = row(page(0), "1.3 有理数的加减法 课时作业");
        assertEquals(View.VISIBLE, row.findViewById(R.id.hw_confirm).getVisibility());
    }

    @Test
    public void submittingAFullyMarkedHomeworkMovesItToDataViewingAndClearsItsImages() throws Exception {
        // A cached image for this homework's case, which submitting should delete.
        File image = cachedImage("tc-03_b1s1");
        click(row(page(0), "第一章 单元测试").findViewById(R.id.hw_confirm));
        // The dialog's setting_btn confirms the submission.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.setting_btn));
        // Waits for the server to record markState "1" for cj-04 before checking the list.
        waitFor(() -> "1".equals(server.find("homeworks", "classJobUuid", "cj-04").getString("markState")));
        // Done once the row sits below the data-viewing header.
        waitFor(() -> rows(page(0)).indexOf("第一章 单元测试") > rows(page(0)).indexOf("数据查看"));
        assertFalse(image.exists());
    }

    @Test
    public void aRowOpensMarkingOrTheStatistics() {
        click(row(page(0), "1.3 有理数的加减法 课时作业"));
        Intent marking = started(main);
        assertEquals(ReadHomeWorksActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("c-701", marking.getStringExtra("classID"));
        assertEquals("tc-02", ((HomeworkInfoDto) marking.getSerializableExtra("homeWork")).getTngCaseUUID());
        // The marking screen gets the class id, the homework object and viewType "1".
        assertEquals("1", marking.getStringExtra("viewType"));
        click(row(page(0), "1.2 有理数 课时作业"));
        Intent statistics = started(main);
        assertEquals(AnalysisActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals("c-701", statistics.getStringExtra("currentClassId"));
        assertEquals("tc-01", statistics.getStringExtra("examId"));
        // The statistics title puts the subject and textbook before the homework name.
        assertEquals("数学 七年级上册 1.2 有理数 课时作业", statistics.getStringExtra("title"));
        assertEquals("1", statistics.getStringExtra("tngType"));
    }
}
