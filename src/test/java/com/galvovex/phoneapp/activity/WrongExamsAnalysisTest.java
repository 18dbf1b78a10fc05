/*
 * Checks when the wrong-answer analysis shows its "no one answered" tip in place of the score
 * rate. The test edits the server's answer sheets first, then opens two questions through open(),
 * which starts the activity with the accuracy chart's extras and returns its decor view. When only
 * one sub-question keeps marks, one block is shown and the rate stays visible. A case with no
 * sheets shows no blocks, a hidden rate and the tip.
 */
package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The "no one answered" tip of the wrong-answer analysis, on a server of its own (the test edits the marks). */
public class WrongExamsAnalysisTest extends ServerTestBase {

    /** Opens a question's analysis with the extras the accuracy chart sends. */
    static View open(String classId, String tngCaseId, String queUuid) {
        // Only the class, case and question ids vary between calls; the score rate and title
        // extras are fixed.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WrongExamsAnalysisActivity.class)
                .putExtra("classUUID", classId).putExtra("tngCaseUUID", tngCaseId).putExtra("queUUID", queUuid)
                .putExtra("ScoreRate", "37.5").putExtra("title", "作业");
        // setup() runs the activity through create, start and resume, but its data arrives later,
        // so callers must wait before reading the views.
        return Robolectric.buildActivity(WrongExamsAnalysisActivity.class, i).setup().get().getWindow().getDecorView();
    }

    @Test
    public void theTipShowsOnlyWhenNoSubQuestionHasCounts() {
        signIn();
        // The edit runs under the store's monitor so it cannot interleave with other code holding
        // that lock.
        synchronized (server.store()) {
            for (JSONObject sheet : server.filter("sheets", "classJobUuid", "cj-02")) {
                // Takes the fourth answer of every cj-02 sheet and drops its marks for
                // sub-question q-0204-1, so that sub-question has no counts on any sheet.
                JSONObject answer = (JSONObject) sheet.getJSONArray("answers").get(3);
                answer.getJSONArray("marks").removeIf(m -> "q-0204-1".equals(((JSONObject) m).getString("subQueUuid")));
            }
        }
        View firstUnmarked = open("c-701", "tc-01", "q-0204");
        ViewGroup blocks = firstUnmarked.findViewById(R.id.accurary_content);
        // With (1) left without counts, exactly one block is expected, and it must be sub-question
        // (2).
        waitFor(() -> blocks.getChildCount() == 1);
        assertEquals("(2)", text(blocks.getChildAt(0), R.id.que_num));
        assertEquals(View.VISIBLE, firstUnmarked.findViewById(R.id.right_percent).getVisibility());
        assertEquals("得分率：", text(firstUnmarked, R.id.right_percent_tip));

        View noSheets = open("c-701", "tc-04", "q-0403");
        // This case builds no block to wait on, so the test waits for the question id text
        // instead.
        waitFor(() -> text(noSheets, R.id.qid).length() > 0);
        assertEquals(0, ((ViewGroup) noSheets.findViewById(R.id.accurary_content)).getChildCount());
        assertEquals(View.INVISIBLE, noSheets.findViewById(R.id.right_percent).getVisibility());
        assertEquals("该题无人作答", text(noSheets, R.id.right_percent_tip));
    }
}
