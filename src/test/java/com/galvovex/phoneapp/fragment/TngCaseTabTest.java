/*
 * Exercises the practice-case tab of MainActivity under Robolectric against the server that
 * MainScreenTestBase provides. open() waits for the tab's current child page and its first rows.
 * Each test then reads the page's RecyclerView as a list of row views and their texts, clicks rows
 * or dialog buttons, and waits for the list, an icon or a toast to change. Results are checked
 * against the started intents or the server's stored records. The tall h2000dp screen lets the
 * RecyclerView lay out every row as a child, which rows() needs because it only sees laid-out
 * views.
 */
package com.galvovex.phoneapp.fragment;

import static com.galvovex.phoneapp.activity.PracticeCaseTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galvovex.phoneapp.MainScreenTestBase;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.MainActivity;
import com.galvovex.phoneapp.activity.NewPracticeCaseActivity;
import com.galvovex.phoneapp.activity.TngCaseHistoryActivity;
import com.galvovex.phoneapp.js.EditQuestionActivity;
import com.galvovex.volley.model.ClassInfo;
import com.galvovex.volley.model.HwTrainingCaseDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The practice-case tab: the latest cases and the class's homework centre. */
@Config(qualifiers = "h2000dp")
public class TngCaseTabTest extends MainScreenTestBase {
    /**
     * Case names from the server's data. NEWEST appears both under the latest cases and in the
     * homework centre, and ARRANGED starts out already arranged, with the scan_readyto icon.
     */
    private static final String NEWEST = "5.1 相交线 课时作业";
    private static final String SECOND = "第二章 单元测试";
    private static final String ARRANGED = "2.1 整式 课时作业";
    private MainActivity main;
    private TngCaseChildFragment page;

    @Before
    public void open() {
        main = openMain(R.id.tab_tngcase);
        TngCaseFragment tab = (TngCaseFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // Child fragments are added after the tab opens, so the index below is only valid once the
        // list is not empty.
        waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        // Picks the fragment at the view pager's current position in the child manager's list.
        page = (TngCaseChildFragment) tab.getChildFragmentManager().getFragments().get(tab.viewPager.getCurrentItem());
        // More than four rows means at least one homework row has been laid out below the "作业中心"
        // header, which sits at index 3.
        waitFor(() -> rows().size() > 4);
    }

    /** Section headers and rows as shown, top to bottom. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        // rows() is polled by waitFor before the page's view may exist, so a null RecyclerView
        // gives no rows instead of failing.
        for (int i = 0; page.mRecyclerView != null && i < page.mRecyclerView.getChildCount(); i++) {
            View row = page.mRecyclerView.getChildAt(i);
            // Only children with a name or a details view count, so the indices of rows() and
            // names() always match.
            if (row.findViewById(R.id.name) != null || row.findViewById(R.id.details) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (View row : rows()) {
            // The text comes from the name view when there is one, otherwise from details.
            names.add(text(row, row.findViewById(R.id.name) != null ? R.id.name : R.id.details));
        }
        return names;
    }

    /** The homework centre's row of the case. */
    private View homework(String name) {
        // A case listed under the latest cases and again in the homework centre shows up twice,
        // and the homework centre comes later. lastIndexOf therefore picks its row: NEWEST is at
        // index 1 and again somewhere after index 3. A name that is absent gives -1, and get()
        // throws.
        List<String> names = names();
        return rows().get(names.lastIndexOf(name));
    }

    private static int icon(View row) {
        // The icon is identified by the resource its background drawable was created from, so it
        // can be compared with R.drawable ids.
        return shadowOf(row.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

    private static void answerYes() {
        // This takes the latest dialog, so it must follow right after the click that opened it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    @Test
    public void showsTheLatestCasesAndTheClassHomework() {
        List<String> names = names();
        // The list holds a header, the two latest cases, then the homework-centre header, 11 names
        // in all.
        assertEquals(List.of("练案中心", NEWEST, SECOND, "作业中心"), names.subList(0, 4));
        assertEquals(11, names.size());
        assertEquals(R.drawable.issue_readyto, icon(homework(NEWEST)));
        assertEquals(R.drawable.scan_readyto, icon(homework(ARRANGED)));
        assertEquals(R.drawable.issued, icon(homework("1.2 有理数 课时作业")));
    }

    @Test
    public void expandsAndCollapsesTheCases() {
        // "+" shows more latest cases: the homework header moves from index 3 to 8, so indices 1
        // to 7 are now seven cases instead of two.
        click(withText(page.mRecyclerView, "+"));
        waitFor(() -> names().indexOf("作业中心") == 8);
        assertEquals("1.1 正数和负数 课时作业", names().get(7));
        click(withText(page.mRecyclerView, "-"));
        waitFor(() -> names().indexOf("作业中心") == 3);
    }

    @Test
    public void arrangesAndCancelsAHomework() {
        // NEWEST has the issue_readyto icon, so the click offers to arrange it. After confirming,
        // its icon becomes scan_readyto and the server holds a homework for tc-07, the uuid that
        // opening row 1 shows.
        click(homework(NEWEST));
        answerYes();
        waitFor(() -> icon(homework(NEWEST)) == R.drawable.scan_readyto);
        assertNotNull(server.find("homeworks", "tngCaseUuid", "tc-07"));
        // Clicking an arranged case cancels it instead. The toast, the icon turning back to
        // issue_readyto and the removed tc-04 record all confirm this.
        click(homework(ARRANGED));
        answerYes();
        waitFor(() -> "撤销成功!".equals(toast()));
        waitFor(() -> icon(homework(ARRANGED)) == R.drawable.issue_readyto);
        assertNull(server.find("homeworks", "tngCaseUuid", "tc-04"));
    }

    /** Until the reload has ended and the list is laid out. */
    private void reloaded() {
        // Waits until the swipe indicator is off, then advances the main looper 100 ms so the
        // adapter's changes are laid out before names() is read.
        later(() -> !page.mSwipeRefresh.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aReloadShowsEachRowOnceAndNoRowWhenNothingIsLeft() {
        // another screen asks for a reload while a swipe reload is under way
        page.onRefresh();
        EventBus.getDefault().post("2");
        reloaded();
        assertEquals(List.of("练案中心", NEWEST, SECOND, "作业中心"), names().subList(0, 4));
        // The same 11 names as after open() show that the overlapping loads added no row twice.
        assertEquals(11, names().size());

        // With the server's tngCases list cleared, the next reload returns no cases, and both
        // section headers disappear along with the rows.
        server.list("tngCases").clear();
        EventBus.getDefault().post("2");
        reloaded();
        assertEquals(List.of(), names());
    }

    @Test
    public void opensACaseTheHistoryAndANewCase() {
        // Row 1 is NEWEST in the latest-cases section. Opening it starts EditQuestionActivity with
        // that case's dto.
        click(rows().get(1));
        Intent edit = started(main);
        assertEquals(EditQuestionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("tc-07", ((HwTrainingCaseDto) edit.getSerializableExtra("HwTrainingCaseDto")).getTngCaseUuid());
        // The "历史作业" row opens the history screen for class c-701.
        click(withText(page.mRecyclerView, "历史作业"));
        Intent history = started(main);
        assertEquals(TngCaseHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("c-701", ((ClassInfo) history.getSerializableExtra("ClassInfo")).getClassid());
        // The page header starts NewPracticeCaseActivity.
        click(page.headerContent);
        assertEquals(NewPracticeCaseActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
