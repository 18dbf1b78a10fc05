/*
 * Drives the practice-case screens under Robolectric against the server that ServerTestBase
 * provides. The flow runs from the NewPracticeCaseActivity form, through the ChoiceActivity
 * chapter choice and the question page in SelectQuestionActivity, to renaming, re-levelling and
 * deleting questions in EditQuestionActivity. Every test starts signed in. Clicks go through tap
 * so the app's fast-click guard lets them through, and waits go through later, which moves the
 * paused main looper forward. newCase seeds a case through the HomeWork API and then writes
 * question uuids straight into the stored record. Tests check results by reading that record back
 * with storedCase.
 */
package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.ServerTestBase;
import com.galvovex.phoneapp.js.EditQuestionActivity;
import com.galvovex.phoneapp.js.EditQuestionJS;
import com.galvovex.phoneapp.js.SelectQuestionActivity;
import com.galvovex.phoneapp.js.SelectQuestionJS;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.model.HwTrainingCaseDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Practice cases through their screens: create, choose questions, edit; and the rules they rest on. */
public class PracticeCaseTest extends ServerTestBase {
    /**
     * Ten characters repeated three times, so exactly 30, the longest name the form accepts; the
     * tests add one character to get 31 and hit the length rule.
     */
    static final String NAME_30 = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";

    @Before
    public void signInFirst() throws Exception {
        // Runs before every test, so each screen below starts with a session already in place.
        signIn();
    }

    /** Taps after the fast-click guard's interval. */
    public static void tap(View v) {
        // One second of main-looper time passes first, so the click is not taken as a repeat.
        // performClick returns true only when a click listener ran, so the assert also catches a
        // view with no listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    /** Lets time pass (delayed posts) until the condition holds. */
    public static void later(BooleanSupplier done) {
        waitFor(() -> {
            // Each poll moves the paused main looper 50 ms so delayed posts and posted replies can
            // run; waitFor keeps polling until the condition is true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    /** Makes a call as the page makes it: on the WebView's bridge thread, not the main one. */
    static void onBridge(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        // join blocks until the call has returned, so the test sees its effects. Whatever the call
        // posts to the main thread still needs the looper to run, which later does.
        bridge.join();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the first row of the latest bottom sheet holding the text. */
    static void pickInSheet(String text) {
        // getLatestDialog is the most recently shown dialog, so this only works once the sheet is
        // open.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        shadowOf(list).clickFirstItemContainingText(text);
    }

    /**
     * Saves a type "1" case in book b-sx-7a, chapter ch-1-1, through HomeWork.saveTngCase and
     * blocks on the reply. The returned dto carries the uuid the server assigned.
     */
    static HwTrainingCaseDto newCase(String name, String level, String... queUuids) {
        HwTrainingCaseDto dto = new HwTrainingCaseDto();
        dto.setTngCaseName(name);
        dto.setTngType("1");
        dto.setTngCaseLvl(level);
        dto.setBookUuid("b-sx-7a");
        dto.setChapterUuid("ch-1-1");
        Reply<HwTrainingCaseDto> saved = new Reply<>();
        new HomeWork(NO_RESTART).saveTngCase(dto, saved);
        // find returns the stored object itself, not a copy (editCase reads the same object again
        // after a delete and sees the change). Adding to queUuids here therefore binds the
        // questions without going through any screen.
        storedCase(saved.await().value.getTngCaseUuid()).getJSONArray("queUuids").addAll(Arrays.asList(queUuids));
        return saved.value;
    }

    static JSONObject storedCase(String uuid) {
        return server.find("tngCases", "tngCaseUuid", uuid);
    }

    static String lastUrl(Activity a) {
        // The screens drive their page by loading "javascript:" urls, so the last loaded url is
        // the latest call into the page.
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Textbook 数学 七年级上册, that teaching material, then chapter 1.1 in the tree. */
    static ActivityController<ChoiceActivity> chooseChapter(Intent start, String training) {
        // setup() takes the activity through create, start and resume, so its lists are in place
        // before the clicks.
        ActivityController<ChoiceActivity> choice = Robolectric.buildActivity(ChoiceActivity.class, start).setup();
        ChoiceActivity a = choice.get();
        shadowOf((ListView) a.findViewById(R.id.list_choice_textbook)).clickFirstItemContainingText("数学 七年级上册");
        // The teaching-material list appears only after its row is tapped and the data arrives, so
        // later waits for it to become visible. The chapter list below works the same way.
        tap(a.findViewById(R.id.layout_choice_teaching));
        ListView teaching = a.findViewById(R.id.list_choice_teaching);
        later(() -> teaching.getVisibility() == View.VISIBLE);
        shadowOf(teaching).clickFirstItemContainingText(training);
        tap(a.findViewById(R.id.layout_choice_chapter));
        ListView chapters = a.findViewById(R.id.list_choice_chapter);
        later(() -> chapters.getVisibility() == View.VISIBLE);
        shadowOf(chapters).clickFirstItemContainingText("1.1 正数和负数");
        return choice;
    }

    @Test
    public void createCase() {
        NewPracticeCaseActivity a = Robolectric.buildActivity(NewPracticeCaseActivity.class).setup().get();
        // The type and level dialogs reuse the photo-dialog button ids. In the type dialog
        // btn_takephoto gives type "1"; in the level dialog btn_photos gives TRAINING_CASE_LVL_2,
        // as the asserts below show.
        tap(a.findViewById(R.id.layout_case_type));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephoto));
        tap(a.findViewById(R.id.layout_case_level));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_photos));
        tap(a.findViewById(R.id.layout_book));
        pickInSheet("数学 七年级上册");
        tap(a.findViewById(R.id.layout_chapter));
        // The chapter sheet opens only once the chapter tree has loaded, so the test waits for its
        // list.
        later(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        pickInSheet("1.2 有理数");
        assertEquals("1.2 有理数", text(a, R.id.tv_chapter));
        ((EditText) a.findViewById(R.id.tv_case_name)).setText("有理数 课堂练习");
        tap(a.findViewById(R.id.case_btn));
        // The save runs asynchronously, and the form finishes only after the reply arrives.
        later(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("有理数 课堂练习", next.getStringExtra("TngCaseName"));
        JSONObject stored = storedCase(next.getStringExtra("TngCaseUuid"));
        assertEquals("有理数 课堂练习", stored.getString("tngCaseName"));
        assertEquals("1", stored.getString("tngType"));
        assertEquals("TRAINING_CASE_LVL_2", stored.getString("tngCaseLvl"));
        assertEquals("b-sx-7a", stored.getString("bookUuid"));
        // Picking chapter 1.2 stores ch-1-2, the chapter uuid the seed gives it.
        assertEquals("ch-1-2", stored.getString("chapterUuid"));
    }

    @Test
    public void newCaseFormRules() {
        NewPracticeCaseActivity a = Robolectric.buildActivity(NewPracticeCaseActivity.class).setup().get();
        // Checks come in a fixed order: type first, then name empty, name longer than 30, book,
        // and chapter. A tap on the chapter row with no book gives the book toast.
        tap(a.findViewById(R.id.case_btn));
        assertEquals("请选择练案类型！", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.layout_chapter));
        assertEquals("请选择所属教材！", ShadowToast.getTextOfLatestToast());
        // the second type takes no level: its row goes away and the case is saved without one
        tap(a.findViewById(R.id.layout_case_type));
        // In the type dialog btn_photos is the second type, stored below as tngType "2".
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_photos));
        assertEquals(View.GONE, a.findViewById(R.id.layout_case_level).getVisibility());
        a.answerView.showBottomView(true); // the same sheet shown again
        assertTrue(a.answerView.isShowing());
        a.answerView.dismissBottomView();
        tap(a.findViewById(R.id.case_btn));
        assertEquals("练案名称不能为空！", ShadowToast.getTextOfLatestToast());
        EditText name = a.findViewById(R.id.tv_case_name);
        name.setText(NAME_30 + "一");
        tap(a.findViewById(R.id.case_btn));
        // 31 characters are rejected, and the stored name is checked below to be the 30-character
        // one.
        assertEquals("练案名称不能超过30个字！", ShadowToast.getTextOfLatestToast());
        name.setText(NAME_30);
        tap(a.findViewById(R.id.case_btn));
        // With a valid 30-character name the next check, the book, is the one that fails.
        assertEquals("请选择所属教材！", ShadowToast.getTextOfLatestToast());
        tap(a.findViewById(R.id.layout_book));
        pickInSheet("数学 七年级上册");
        tap(a.findViewById(R.id.case_btn));
        assertEquals("请选择教材所属章节！", ShadowToast.getTextOfLatestToast());
        // a root of the chapter tree is not a chapter of the case: a tap folds or unfolds it
        tap(a.findViewById(R.id.layout_chapter));
        later(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        ListView tree = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        pickInSheet("第一章 有理数");
        // After the first tap on the root its child is not in the list at all (-1). The sheet
        // stays open and no chapter is set; the second tap on the root brings the child back so it
        // can be picked.
        assertEquals(-1, shadowOf(tree).findIndexOfItemContainingText("1.1 正数和负数"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(a, R.id.tv_chapter));
        pickInSheet("第一章 有理数");
        pickInSheet("1.1 正数和负数");
        tap(a.findViewById(R.id.case_btn));
        later(a::isFinishing);

        JSONObject stored = storedCase(shadowOf(a).getNextStartedActivity().getStringExtra("TngCaseUuid"));
        assertEquals(30, stored.getString("tngCaseName").length());
        assertEquals("2", stored.getString("tngType"));
        // A type "2" case is saved with no level at all, not an empty one.
        assertNull(stored.getString("tngCaseLvl"));
    }

    @Test
    public void chooseQuestions() throws InterruptedException {
        // A case with no questions yet, so every question on the page should come back unused.
        HwTrainingCaseDto dto = newCase("正数和负数 练习", "TRAINING_CASE_LVL_1");
        Intent start = new Intent(CApp.getIns(), ChoiceActivity.class)
                .putExtra("TngCaseUuid", dto.getTngCaseUuid()).putExtra("TngCaseName", dto.getTngCaseName());
        ActivityController<ChoiceActivity> choice = chooseChapter(start, "课时练 七年级上册");
        ChoiceActivity a = choice.get();
        // The training-chapter sheet opens after the chapter loads its data.
        later(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        pickInSheet("1.1 正数和负数 课时练");
        Intent select = shadowOf(a).getNextStartedActivity();
        assertEquals("btc-01", select.getStringExtra("BookTrainingChapterUuid"));
        // Without operationType the question screen runs in its create flow, which leads on to
        // EditQuestionActivity.
        assertFalse(select.hasExtra("operationType"));

        SelectQuestionActivity s = Robolectric.buildActivity(SelectQuestionActivity.class, select).setup().get();
        // The question list reaches the page as one javascript:wave(...) call carrying JSON. used
        // "0" means q-0101 is not yet in the case.
        later(() -> lastUrl(s).startsWith("javascript:wave("));
        assertTrue(lastUrl(s).contains("\"queUuid\":\"q-0101\"") && lastUrl(s).contains("\"used\":\"0\""));
        assertEquals("正数和负数 练习", text(s, R.id.training_title));
        SelectQuestionJS myjs = (SelectQuestionJS) shadowOf((WebView) s.findViewById(R.id.web_view)).getJavascriptInterface("myjs");
        // allClick selects every question and removeClick then drops q-0102, so only q-0101 is
        // saved.
        myjs.allClick();
        myjs.removeClick("q-0102");
        // saveQuestion is called the way the page calls it, off the main thread, to check that its
        // UI work still lands.
        onBridge(myjs::saveQuestion);
        later(s::isFinishing);

        assertEquals(Arrays.asList("q-0101"), storedCase(dto.getTngCaseUuid()).getJSONArray("queUuids"));
        Intent edit = shadowOf(s).getNextStartedActivity();
        assertEquals(EditQuestionActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(dto.getTngCaseUuid(), ((HwTrainingCaseDto) edit.getSerializableExtra("HwTrainingCaseDto")).getTngCaseUuid());
        assertTrue(a.isFinishing()); // "4" closes the choice screen
        choice.destroy();
    }

    @Test
    public void updateModeBackSavesAndOnlyCloses() {
        HwTrainingCaseDto dto = newCase("正数和负数 复习", "TRAINING_CASE_LVL_1", "q-0101");
        Intent start = new Intent(CApp.getIns(), SelectQuestionActivity.class).putExtra("BookTrainingChapterUuid", "btc-01")
                .putExtra("TngCaseUuid", dto.getTngCaseUuid()).putExtra("operationType", "update");
        SelectQuestionActivity s = Robolectric.buildActivity(SelectQuestionActivity.class, start).setup().get();
        later(() -> lastUrl(s).startsWith("javascript:wave("));
        // q-0101 was seeded into the case, so the page marks it used "1".
        assertTrue(lastUrl(s).contains("\"used\":\"1\""));
        SelectQuestionJS myjs = (SelectQuestionJS) shadowOf((WebView) s.findViewById(R.id.web_view)).getJavascriptInterface("myjs");
        myjs.removeAllClick();
        // Clearing first and then choosing one question means the stored list must become just
        // q-0102, replacing the seeded q-0101.
        myjs.singleClick("q-0102");
        // In update mode back saves the selection and only finishes; no next screen starts, as the
        // last assert checks.
        tap(s.findViewById(R.id.back));
        later(s::isFinishing);
        assertEquals(Arrays.asList("q-0102"), storedCase(dto.getTngCaseUuid()).getJSONArray("queUuids"));
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void editCase() {
        HwTrainingCaseDto dto = newCase("整式 练习", "TRAINING_CASE_LVL_3", "q-0401", "q-0402", "q-0403");
        Intent start = new Intent(CApp.getIns(), EditQuestionActivity.class).putExtra("HwTrainingCaseDto", dto);
        ActivityController<EditQuestionActivity> controller = Robolectric.buildActivity(EditQuestionActivity.class, start).setup();
        EditQuestionActivity a = controller.get();
        // The case's questions reach the page as one javascript:loadquestion(...) call.
        later(() -> lastUrl(a).startsWith("javascript:loadquestion("));
        assertTrue(lastUrl(a).contains("\"queUUID\":\"q-0402\""));
        assertEquals("整式 练习", text(a, R.id.case_name));
        ImageView level = a.findViewById(R.id.tng_level);
        // Level TRAINING_CASE_LVL_3 shows drawable bing; after the change below to level 1 it
        // shows jia.
        assertEquals(R.drawable.bing, shadowOf(level.getBackground()).getCreatedFromResId());

        tap(a.findViewById(R.id.edit_mode));
        // getRootView from a button inside the dialog gives the dialog's own view tree, where the
        // other fields are found.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.case_ok).getRootView();
        // Level 3 opens the dialog with case_c checked; checking case_a saves TRAINING_CASE_LVL_1.
        assertTrue(((RadioButton) dialog.findViewById(R.id.case_c)).isChecked());
        EditText name = dialog.findViewById(R.id.case_name);
        assertEquals("整式 练习", name.getText().toString());
        name.setText("整式 课后练习");
        ((RadioButton) dialog.findViewById(R.id.case_a)).setChecked(true);
        tap(dialog.findViewById(R.id.case_ok));
        // The title changes only after the save reply, so the stored record is read after this
        // wait.
        later(() -> text(a, R.id.case_name).equals("整式 课后练习"));
        assertEquals(R.drawable.jia, shadowOf(level.getBackground()).getCreatedFromResId());
        JSONObject stored = storedCase(dto.getTngCaseUuid());
        assertEquals("整式 课后练习", stored.getString("tngCaseName"));
        assertEquals("TRAINING_CASE_LVL_1", stored.getString("tngCaseLvl"));

        EditQuestionJS editJS = (EditQuestionJS) shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("editJS");
        // Deleting removes the uuid from the stored list and reloads the page without it; order of
        // the rest is kept (0401, 0403).
        editJS.deleteQuestion("q-0402");
        later(() -> lastUrl(a).startsWith("javascript:loadquestion(") && !lastUrl(a).contains("q-0402"));
        assertEquals(Arrays.asList("q-0401", "q-0403"), stored.getJSONArray("queUuids"));

        // Going back to choose more questions opens ChoiceActivity in update mode and carries the
        // new name, not the one the screen was started with.
        editJS.selectQuestion();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoiceActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("update", more.getStringExtra("operationType"));
        assertEquals(dto.getTngCaseUuid(), more.getStringExtra("TngCaseUuid"));
        assertEquals("整式 课后练习", more.getStringExtra("TngCaseName"));
        controller.destroy();
    }

    @Test
    public void renameRules() {
        HwTrainingCaseDto dto = newCase("整式 复习", "TRAINING_CASE_LVL_2");
        Intent start = new Intent(CApp.getIns(), EditQuestionActivity.class).putExtra("HwTrainingCaseDto", dto);
        ActivityController<EditQuestionActivity> controller = Robolectric.buildActivity(EditQuestionActivity.class, start).setup();
        EditQuestionActivity a = controller.get();
        tap(a.findViewById(R.id.edit_mode));
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.case_ok).getRootView();
        EditText name = dialog.findViewById(R.id.case_name);
        name.setText("");
        tap(dialog.findViewById(R.id.case_ok));
        // The rename dialog has its own messages, which differ in wording and punctuation from the
        // new-case form's.
        assertEquals("练案名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText(NAME_30 + "一");
        tap(dialog.findViewById(R.id.case_ok));
        assertEquals("练案名称不能超过30个字符!", ShadowToast.getTextOfLatestToast());
        // A rejected name never reaches the server, and the dialog stays open for another try.
        assertEquals("整式 复习", storedCase(dto.getTngCaseUuid()).getString("tngCaseName"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
    }

    @Test
    public void noQuestionsBoundToTheChapter() {
        ActivityController<ChoiceActivity> choice = chooseChapter(
                new Intent(CApp.getIns(), ChoiceActivity.class).putExtra("TngCaseUuid", "tc-01"), "单元测试卷");
        ChoiceActivity a = choice.get();
        later(() -> "此教辅暂无题！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        choice.destroy();
    }
}
