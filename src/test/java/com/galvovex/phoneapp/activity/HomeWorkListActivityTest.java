package com.galvovex.phoneapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvovex.phoneapp.ServerTestBase;
import com.galvovex.phoneapp.service.ImageLoadDownService;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.volley.model.HomeworkInfoDto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The old single homework list screen (another version of the homework tab). */
public class HomeWorkListActivityTest extends ServerTestBase {

    @Before
    public void signInFirst() {
        signIn();
    }

    /** Rows of the list as the screen shows them: a section title or "case name|marked/total". */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(com.galvovex.phoneapp.R.id.content);
            rows.add(content == null ? ((TextView) row.findViewById(com.galvovex.phoneapp.R.id.title)).getText().toString()
                    : content.getText() + "|" + ((TextView) row.findViewById(com.galvovex.phoneapp.R.id.amount)).getText());
        }
        return rows;
    }

    @Test
    public void listsTheClassesHomeworkAndARowOpensMarking() {
        HomeWorkListActivity activity = Robolectric.buildActivity(HomeWorkListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(com.galvovex.phoneapp.R.id.recyclerview_content);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // c-701's homework scanned in the last 30 days: two still being marked, one submitted
        assertEquals(List.of("作业批阅", "1.3 有理数的加减法 课时作业|10/16", "第一章 单元测试|20/20", "数据查看",
                "1.2 有理数 课时作业|16/16"), rows(list));

        list.getChildAt(1).performClick();
        Intent marking = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadHomeWorkActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("c-701", marking.getStringExtra("classID"));
        assertEquals("1", marking.getStringExtra("viewType"));
        assertEquals("tc-02", ((HomeworkInfoDto) marking.getSerializableExtra("homeWork")).getTngCaseUUID());
    }

    @Test
    public void prefetchesTheAnswerImagesOfHomeworkStillBeingMarked() throws Exception {
        server.listenDirectly(80);
        HomeWorkListActivity activity = Robolectric.buildActivity(HomeWorkListActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        assertEquals("tc-02,tc-03", Settings.getIns().getExamSubjectIdList());
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(ImageLoadDownService.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildService(ImageLoadDownService.class, intent).create().startCommand(0, 1);
        String cache = Common.getSDCardPath() + "/galvovex/cache/";
        // every handed-in answer of both classes, as the marking screen names its cached images
        File first = new File(cache + "tc-02_bc-q-0301s-701-01");
        File last = new File(cache + "tc-03_bc-q-0504s-701-05");
        waitFor(() -> first.length() > 0 && last.length() > 0);
    }
}
