/*
 * Lets a teacher mark one homework question at a time, one student at a time. The code fetches the
 * question list, then loads the answer sheet for the chosen question. It shows the chosen
 * student's answer in an ImageFragment, along with that student's pen paths, text labels,
 * per-blank score tips and mark-option tags. Tips live in localViews and are edited through a
 * calculator keypad while a tip is selected via scoreSelectIndex; mark-option tags edit the
 * student's MarkOpt list in answerPaperQues in place. Saving copies the tips back into the
 * student's mark details, serialises the annotations, uploads them, and then moves to the next
 * student, or to the next question after the last student. selectIndex, answerPaperQues,
 * localViews and selectQuestionIndex are shared by nearly every method, so most of them assume a
 * loaded, non-empty student list.
 */
package com.galvovex.phoneapp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.fragment.ImageFragment;
import com.galvovex.phoneapp.model.ScoresCircleView;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.DatabaseHelper;
import com.galvovex.phoneapp.tools.KeyBoardUtil;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.BottomView;
import com.galvovex.phoneapp.widget.ChooseQueDialog;
import com.galvovex.phoneapp.widget.HWStuListDialog;
import com.galvovex.phoneapp.widget.HomeWorkAttitudinalDialog;
import com.galvovex.phoneapp.widget.InputDialog;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.AnsPaperQuesStu;
import com.galvovex.volley.model.AnswerPaperQues;
import com.galvovex.volley.model.BlockImg;
import com.galvovex.volley.model.HomeworkInfoDto;
import com.galvovex.volley.model.MarkDetail;
import com.galvovex.volley.model.MarkOpt;
import com.galvovex.volley.model.MarkOptionType;
import com.galvovex.volley.model.PointText;
import com.galvovex.volley.model.QuestionInfo;
import com.galvovex.volley.model.query.AnswerSheetCondition;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.draw.SerializablePath;
import me.panavtec.drawableview.draw.TextDrawer;

/**
 * Screen for marking homework answers; it also receives long-press callbacks from the drawing view
 * to add or edit text labels.
 */
public class ReadHomeWorksActivity extends BaseFragmentActivity implements View.OnClickListener, DrawableView.LongPressCallBack {
    /**
     * Keyword of the "other" mark option, which takes a free-text remark instead of a plain
     * toggle.
     */
    public static final String HOMEWORK_OTHER = "HOMEWORK_MARKING_TYPE_4_3";
    /**
     * Position of the shown student in answerPaperQues's student list; most methods index with it
     * directly, so it must be inside that list.
     */
    private int selectIndex = 0;
    /**
     * Position in localViews of the tip whose calculator is open, or -1 when the calculator is
     * hidden; drawViewScore reads localViews at this index.
     */
    private int scoreSelectIndex = -1;
    /**
     * One entry per mark detail of the shown student, rebuilt by initTips; the tip list adapter
     * renders straight from it, and saveRead copies it back into the mark details.
     */
    List<ScoresCircleView> localViews = new ArrayList<ScoresCircleView>();
    /**
     * Position of the shown question in questionList; saveRead moves it forward after the last
     * student of a question.
     */
    int selectQuestionIndex = 0;
    /**
     * Every mark-option tag built by initAttitudeTools; each tag's view tag is the option keyword
     * that is also stored as the MarkOpt UUID.
     */
    List<TabView> allTabViewList = new ArrayList<TabView>();
    MultiStateView multiStateView;
    /**
     * "1" selects right/wrong marking, where calculation blanks use a 0 to 5 scale; any other
     * value selects numeric scoring against each blank's total score.
     */
    String viewType = "1";
    /**
     * Formats a half-point result to one decimal place, e.g. 3 + 0.5 gives "3.5".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    String classId;
    HomeworkInfoDto homeWorkInfo;
    /**
     * Size of the paint area, filled in by the global layout listener in onCreate and passed to
     * paintFragment.setScale; both stay 0 until the first layout.
     */
    int pagerWidth;
    int pagerHeight;
    View paintFrameLayout;
    LayoutInflater inflater;
    ListView tipView;
    TipAdapter tipAdapter;
    BottomView answerView;
    UserApi api;
    DatabaseHelper dbHelper;
    /**
     * Answer sheet of the current question, replaced on each successful loadData; mark options,
     * statuses and scores are edited directly on its student entries.
     */
    AnswerPaperQues answerPaperQues;
    ImageFragment paintFragment;
    LinearLayout childLayout;
    View otherLayout;
    EditText otherText;
    View attitudeContainer;
    HomeWorkAttitudinalDialog attitude;
    TextView nosubmit;
    ViewGroup viewCalculate;
    TextView scores;
    TextView totalScores;
    TextView examState;
    TextView allTxt;
    TextView scheduleTxt;
    ImageView chooseQueIcon;
    LinearLayout bottomLayoutRl;
    View htmlView;
    List<QuestionInfo> questionList;
    TextView titleNumShowTxt;
    /**
     * UUID of the current question, sent as the query condition by loadData.
     */
    String queUUID;
    FragmentManager fragmentManager;
    TextView editMode;
    TextView unmarkStuTxt;

    LoadingDialog loadingDialog;
    /**
     * Student id shown before a reload, used by loadData to select the same student again.
     */
    String currentLastStuid;
    /**
     * Whether the first-unfinished-question search in loadQuestionList has already run; the retry
     * button clears it so the search runs again.
     */
    boolean isFirstIn = false;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fragment_readhomeworks);

        // All setup runs only when an intent is present; the homeWork extra is read at once for
        // the not-submitted count, so it must be supplied.
        Intent intent = getIntent();
        if (intent != null) {
            viewType = intent.getStringExtra("viewType");
            classId = intent.getStringExtra("classID");
            homeWorkInfo = (HomeworkInfoDto) intent.getSerializableExtra("homeWork");
            dbHelper = new DatabaseHelper(this, getResources().getString(R.string.data_name));
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            api = new UserApi(this);
            findViewById(R.id.back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            multiStateView = (MultiStateView) findViewById(R.id.multi_state_view_readwork);

            titleNumShowTxt = (TextView) findViewById(R.id.que_num_show);
            allTxt = (TextView) findViewById(R.id.all);
            scheduleTxt = (TextView) findViewById(R.id.schedule);

            nosubmit = (TextView) findViewById(R.id.nosubmit);

            chooseQueIcon = (ImageView) findViewById(R.id.choose_que_icon);

            TextView nosubmitTxt = (TextView) findViewById(R.id.nosubmit);
            // Shows "not submitted (n people)" from the homework's no-submission list.
            nosubmitTxt.setText("未交(" + homeWorkInfo.getNoHwStuList().size() + "人)");
            findViewById(R.id.nosubmit_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty no-submission list only shows a toast; otherwise the names are
                    // listed in a dialog that has no item handler.
                    if (homeWorkInfo.getNoHwStuList().size() == 0) {
                        T.showShort(ReadHomeWorksActivity.this, "无未交学生!");
                    } else {
                        ArrayList<String> students = new ArrayList<String>();
                        for (int i = 0; i < homeWorkInfo.getNoHwStuList().size(); i++) {
                            // Entries use the same "status#name" form that the unmarked-student
                            // dialog builds from mark status.
                            students.add("1#" + homeWorkInfo.getNoHwStuList().get(i).getStuName());
                        }
                        HWStuListDialog hwStuListDialog = new HWStuListDialog(ReadHomeWorksActivity.this);
                        hwStuListDialog.showDialog(null, students, -1);
                        hwStuListDialog.setTitle("未交作业:(" + homeWorkInfo.getNoHwStuList().size() + "人)");
                    }
                }
            });
            findViewById(R.id.que_num_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Question picker: choosing the question already shown leaves the dialog open
                    // and reloads nothing.
                    final ChooseQueDialog chooseQueDialog = new ChooseQueDialog(ReadHomeWorksActivity.this);
                    chooseQueDialog.showDialog(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (selectQuestionIndex != position) {
                                chooseQueDialog.dismissDialog();
                                selectQuestionIndex = position;
                                // The group icon is shown only for questions that carry a
                                // question-group UUID.
                                if (!TextUtils.isEmpty(questionList.get(selectQuestionIndex).getQueGroupUuid())) {
                                    chooseQueIcon.setVisibility(View.VISIBLE);
                                } else {
                                    chooseQueIcon.setVisibility(View.GONE);
                                }
                                queUUID = questionList.get(position).getQueUUID();
                                String queNumShow = questionList.get(position).getQueNumShow();
                                // A purely numeric label is wrapped as "question n", e.g. "3"
                                // becomes "第3题"; any other label is shown as it is.
                                if (TextUtils.isDigitsOnly(queNumShow)) {
                                    titleNumShowTxt.setText("第" + queNumShow + "题");
                                } else {
                                    titleNumShowTxt.setText(queNumShow);
                                }
                                // false keeps the student selection logic of loadData, which
                                // reselects the previous student id if the new sheet contains it.
                                loadData(false);
                            }
                        }
                    }, questionList, selectQuestionIndex);
                }
            });


            // The drawing fragment is placed in paint_framelayout; its drawableView and toolLayout
            // are used throughout to switch modes and read annotations.
            paintFragment = new ImageFragment();
            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.paint_framelayout, paintFragment).commit();
            paintFragment.setLongPressListen(this);

            editMode = (TextView) findViewById(R.id.edit_mode);
            editMode.setVisibility(View.INVISIBLE);
            editMode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the drawing view between mode 2, where the tool bar is visible and
                    // the button looks pressed, and mode 1, where the tools are hidden.
                    if (paintFragment.drawableView.mode == 2) {
                        editMode.setBackgroundResource(R.drawable.edit_normal);
                        paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                        paintFragment.drawableView.mode = 1;
                    } else {
                        editMode.setBackgroundResource(R.drawable.edit_pressed);
                        paintFragment.toolLayout.setVisibility(View.VISIBLE);
                        paintFragment.drawableView.mode = 2;
                    }

                }
            });

            tipView = (ListView) findViewById(R.id.tips);
            tipAdapter = new TipAdapter();
            tipView.setAdapter(tipAdapter);
            tipView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In right/wrong mode a non-calculation tip cycles its flag on each tap: 0
                    // (wrong) goes to 5 (right), 5 goes to 9, and 9 or any other value goes back
                    // to 0.
                    if (viewType.equals("1")) {
                        if (localViews.get(position).getWidgetType() == 0) {
                            if (localViews.get(position).getBgColor() == 0) {
                                localViews.get(position).setBgColor(5);
                            } else if (localViews.get(position).getBgColor() == 5) {
                                localViews.get(position).setBgColor(9);
                            } else {
                                localViews.get(position).setBgColor(0);
                            }
                        } else {
                            // A calculation tip toggles the keypad: tapping the selected tip
                            // closes it and shows "0", while tapping another tip opens it with
                            // that tip's 0 to 5 label, e.g. a stored 7 shows "4".
                            if (position == scoreSelectIndex) {
                                viewCalculate.setVisibility(View.GONE);
                                scoreSelectIndex = -1;
                                scores.setText("0");
                            } else {
                                viewCalculate.setVisibility(View.VISIBLE);
                                scoreSelectIndex = position;
                                scores.setText(scoreChange(localViews.get(position).getBgColor()));
                            }
                        }
                        tipAdapter.notifyDataSetChanged();
                    } else {
                        // In numeric mode, tapping the selected tip closes the keypad; tapping
                        // another tip shows its total ("总分:") and its score, with -1 shown as
                        // blank.
                        if (position == scoreSelectIndex) {
                            viewCalculate.setVisibility(View.GONE);
                            scoreSelectIndex = -1;
                            scores.setText("0.0");
                            totalScores.setText("");
                        } else {
                            totalScores.setText("总分:" + localViews.get(position).getTotalScore());
                            viewCalculate.setVisibility(View.VISIBLE);
                            scoreSelectIndex = position;
                            scores.setText(localViews.get(position).getGetScore() == -1 ? "" : localViews.get(position).getGetScore() + "");
                        }
                        tipAdapter.notifyDataSetChanged();
                    }
                }
            });

            unmarkStuTxt = (TextView) findViewById(R.id.unmark_stu);
            // Lists every student of the question with their mark status so the teacher can jump
            // to one.
            findViewById(R.id.unmark_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> students = new ArrayList<>();
                    for (int i = 0; i < answerPaperQues.getAnsPaperQuesStuList().size(); i++) {
                        // If any student has no block image or no mark detail, the click handler
                        // returns at once and no dialog is shown.
                        if (Common.isListEmpty(answerPaperQues.getAnsPaperQuesStuList().get(i).getBlockImgList())||
                                Common.isListEmpty(answerPaperQues.getAnsPaperQuesStuList().get(i).getBlockImgList().get(0).getMarkDetailList())) {
                            return;
                        }
                        // The first mark detail of the first block image stands for the whole
                        // student; an empty status counts as "0" (not reviewed).
                        String markStatus = answerPaperQues.getAnsPaperQuesStuList().get(i).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus();
                        if (TextUtils.isEmpty(markStatus)) {
                            markStatus = "0";
                        }
                        String item = markStatus + "#" + answerPaperQues.getAnsPaperQuesStuList().get(i).getStuName();
                        students.add(item);
                    }
                    final HWStuListDialog hwStuListDialog = new HWStuListDialog(ReadHomeWorksActivity.this);
                    hwStuListDialog.showDialog(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int studentIndex, long id) {
                            hwStuListDialog.dismissDialog();
                            // Picking the student already shown only closes the dialog.
                            if (studentIndex != selectIndex) {
                                selectIndex = studentIndex;
                                unmarkStuTxt.setText(answerPaperQues.getAnsPaperQuesStuList().get(studentIndex).getStuName());
                                // Unlike saveRefresh, this reads the mark status only when the
                                // first block image has at least one mark detail.
                                if (answerPaperQues.getAnsPaperQuesStuList().get(studentIndex).getBlockImgList().get(0).getMarkDetailList().size() > 0) {
                                    showMarkState(answerPaperQues.getAnsPaperQuesStuList().get(studentIndex).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus());
                                }
                                // setScale uses the paint area size, so it relies on the layout
                                // listener having already run.
                                paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                                paintFragment.refreshData();
                                String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                                String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                                refreshPathsData(lines, pointTexts);
                                resetScoreState();
                                readStateTools(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList());
                                initTips(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList(), answerPaperQues.getTngCaseUUID());
                                // 重置
                                if (paintFragment.drawableView.mode == 2) {
                                    editMode.setBackgroundResource(R.drawable.edit_normal);
                                    paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                                    paintFragment.drawableView.mode = 1;
                                }

                                // Shows the 1-based position, e.g. selectIndex 2 of 10 students
                                // gives "本题第3/10人".
                                allTxt.setText("本题第" + (selectIndex + 1) + "/" + answerPaperQues.getAnsPaperQuesStuList().size() + "人");

                            }
                        }
                    }, students, selectIndex);

                }
            });

            // Goes back one student without saving; isFastClick drops rapid repeat taps, and
            // position 0 only shows a toast.
            findViewById(R.id.front_question).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Common.isFastClick()) {
                        if (selectIndex - 1 < 0) {
                            T.showShort(ReadHomeWorksActivity.this, "当前已是第一个学生位置!");
                            return;
                        } else {
                            selectIndex--;
                            paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                            paintFragment.refreshData();
                            // saveRefresh rebuilds localViews from the stored mark details, so any
                            // tip values entered for the previous student and not saved are not
                            // carried over.
                            saveRefresh(selectIndex);
                            // Clearing before refreshPathsData matters because refreshPathsData
                            // only replaces paths when the new track is non-empty, and it adds
                            // text labels on top of whatever is already drawn.
                            paintFragment.drawableView.clear();
                            String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                            String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                            refreshPathsData(lines, pointTexts);
                            bottomLayoutRl.setVisibility(View.VISIBLE);

                            // 重置
                            if (paintFragment.drawableView.mode == 2) {
                                editMode.setBackgroundResource(R.drawable.edit_normal);
                                paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                                paintFragment.drawableView.mode = 1;
                            }

                            allTxt.setText("本题第" + (selectIndex + 1) + "/" + answerPaperQues.getAnsPaperQuesStuList().size() + "人");

                        }
                    }
                }
            });

            paintFrameLayout = findViewById(R.id.paint_framelayout);
            ViewTreeObserver vto2 = paintFrameLayout.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once: the paint area's size is read after its first layout and then the
                    // listener is removed. Until then pagerWidth and pagerHeight are 0.
                    paintFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    pagerHeight = paintFrameLayout.getHeight();
                    pagerWidth = paintFrameLayout.getWidth();
                }
            });

            // The answer button and the submit button are handled by this activity's own onClick.
            findViewById(R.id.look_problem_answer).setOnClickListener(this);
            // initCalculator must run before any tip click or reset, since those touch
            // viewCalculate and scores.
            initCalculator();
            findViewById(R.id.read_attitude).setOnClickListener(this);
            // The mark-option panel is inflated once and reused by the dialog opened from
            // read_attitude.
            attitudeContainer = inflater.inflate(R.layout.attitude_container, null);
            childLayout = (LinearLayout) attitudeContainer.findViewById(R.id.container_view);
            otherLayout = attitudeContainer.findViewById(R.id.other_layout);
            otherText = (EditText) otherLayout.findViewById(R.id.other_content);
            // Save button of the "other" remark box: closes the box, then checks or unchecks the
            // "other" tag depending on whether any non-blank text remains.
            otherLayout.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childLayout.setVisibility(View.VISIBLE);
                    otherLayout.setVisibility(View.INVISIBLE);
                    TabView otherTabView = null;
                    for (TabView otherview : allTabViewList) {
                        if (otherview.getTag().toString().equals(HOMEWORK_OTHER)) {
                            otherTabView = otherview;
                            break;
                        }
                    }
                    if (otherTabView != null) {
                        String val = Common.replaceBlank(otherText.getText().toString());
                        // Text that is blank after replaceBlank unchecks the tag and removes the
                        // option; otherwise the option is stored with the untrimmed text as its
                        // remark.
                        if (TextUtils.isEmpty(val)) {
                            otherTabView.setTextColor(getResources().getColor(R.color.attitude_text_color));
                            otherTabView.setChecked(false);
                            otherTabView.setBackgroundResource(R.drawable.transparent_sharp);
                            removeAttitude(otherTabView.getTag().toString());
                        } else {
                            otherTabView.setTextColor(getResources().getColor(R.color.white));
                            otherTabView.setChecked(true);
                            otherTabView.setBackgroundResource(R.drawable.attitude_bg_shape);
                            addAttitude(otherTabView.getTag().toString(), otherText.getText().toString());
                        }
                    }
                    KeyBoardUtil.closeKeybord(otherText, ReadHomeWorksActivity.this);
                }
            });
            // Builds the tags into childLayout, so it must run after childLayout has been looked
            // up.
            initAttitudeTools();
            examState = (TextView) findViewById(R.id.exam_state);
            findViewById(R.id.submit).setOnClickListener(this);
            // bottomLayoutRl is assigned here, before loadQuestionList, which hides it on its
            // first line.
            bottomLayoutRl = (LinearLayout) findViewById(R.id.bottom_layout);

            // Starts the chain: the question list, then the answer sheet for the chosen question.
            loadQuestionList();
        }
    }

    /**
     * Maps a 0 to 5 keypad label to the stored flag: "0" to 0, "1" to 1, "2" to 3, "3" to 5, "4"
     * to 7, "5" to 9; any other string, including the empty one from the clean and full keys, maps
     * to 9.
     */
    private int scoreChange1(String show) {
        int val;
        if (show.equals("0")) {
            val = 0;
        } else if (show.equals("1")) {
            val = 1;
        } else if (show.equals("2")) {
            val = 3;
        } else if (show.equals("3")) {
            val = 5;
        } else if (show.equals("4")) {
            val = 7;
        } else if (show.equals("5")) {
            val = 9;
        } else {
            val = 9;
        }
        return val;
    }

    /**
     * Inverse of scoreChange1 for display: 0, 1, 3, 5, 7 and 9 become "0" to "5", e.g. 7 shows
     * "4"; any other value shows as empty.
     */
    private String scoreChange(int val) {
        String show;
        switch (val) {
            case 0:
                show = "0";
                break;
            case 1:
                show = "1";
                break;
            case 3:
                show = "2";
                break;
            case 5:
                show = "3";
                break;
            case 7:
                show = "4";
                break;
            case 9:
                show = "5";
                break;
            default:
                show = "";
                break;
        }
        return show;
    }

    /**
     * Applies a keypad press to the tip at scoreSelectIndex, so a tip must be selected;
     * operationType 2 clears to 0, 1 sets the full score, and 0 enters the given digit or "0.5".
     */
    public void drawViewScore(String numberValue, int operationType) {
        ScoresCircleView view = localViews.get(scoreSelectIndex);
        // In right/wrong mode only the 0 to 5 label matters; operationType is ignored and the
        // label is stored through scoreChange1.
        if (viewType.equals("1")) {
            scores.setText(numberValue);
            view.setBgColor(scoreChange1(numberValue));
        } else {
            if (operationType == 2) {
                view.setGetScore(0);
                scores.setText("0.0");
            } else if (operationType == 1) {
                view.setGetScore(view.getTotalScore());
                scores.setText(view.getTotalScore() + "");
            } else {
                // Reads the score as text, e.g. 2.5 gives "2.5", and takes the first digit after
                // the decimal point to see whether the score is a half point.
                String nowScore = view.getGetScore() + "";
                int index = nowScore.indexOf(".");
                // After a half point, the next key replaces the score outright, provided it does
                // not exceed the total.
                if (nowScore.substring(index + 1, index + 2).equals("5")) { //.5 直接改变
                    if (Float.parseFloat(numberValue) > view.getTotalScore()) {
                        return;
                    }
                    view.setGetScore(Float.parseFloat(numberValue));
                    scores.setText(Math.abs(Float.parseFloat(numberValue)) + "");
                } else {
                    String lastNumber = "";
                    // Integer part of the current score, e.g. "7" from "7.0" or "-1" from "-1.0".
                    String frontChar = nowScore.substring(0, index);
                    // "0.5" adds a half point to the integer part, e.g. 7 becomes "7.5", unless
                    // that would exceed the total.
                    if (numberValue.equals("0.5")) {
                        double floatValue = Float.parseFloat(frontChar) + 0.5;
                        if (floatValue > view.getTotalScore()) {
                            return;
                        }
                        lastNumber = df.format(floatValue);
                    } else {
                        // With a non-zero integer part, a digit is appended while the part has
                        // fewer digits than the integer total, e.g. total 15, current 1, key "2"
                        // gives 12; once it has as many digits, the key starts over, e.g. current
                        // 12, key "4" gives 4.
                        if (Float.parseFloat(frontChar) != 0 && Float.parseFloat(frontChar) != -1) {
                            int totalScoreLength = ((int) view.getTotalScore() + "").length();
                            if (frontChar.length() < totalScoreLength) {
                                lastNumber = frontChar + numberValue;
                                // A candidate above the total is ignored, e.g. total 15, current
                                // 1, key "8" would be 18 and is dropped.
                                if (Float.parseFloat(lastNumber) > view.getTotalScore()) {
                                    return;
                                }
                            } else if (frontChar.length() == totalScoreLength) {
                                lastNumber = numberValue;
                                if (Float.parseFloat(lastNumber) > view.getTotalScore()) {
                                    return;
                                }
                            }
                        } else {
                            // A score of 0 or -1 is replaced by the pressed value, if that value
                            // is within the total.
                            if (Float.parseFloat(numberValue) > view.getTotalScore()) {
                                return;
                            }
                            lastNumber = numberValue;
                        }
                    }
                    // The absolute value is stored and shown, so a leftover -1 marker never
                    // survives a keypad entry.
                    scores.setText(Math.abs(Float.parseFloat(lastNumber)) + "");
                    view.setGetScore(Math.abs(Float.parseFloat(lastNumber)));
                }
            }
        }
        // Redraws the tips so the edited score appears in the list.
        tipAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the keypad for the mode: calculate_view1 for right/wrong marking, or calculate_view
     * with a total-score label for numeric marking; it starts hidden.
     */
    private void initCalculator() {
        if (viewType.equals("1")) {
            viewCalculate = (ViewGroup) findViewById(R.id.calculate_view1);
        } else {
            viewCalculate = (ViewGroup) findViewById(R.id.calculate_view);
            totalScores = (TextView) viewCalculate.findViewById(R.id.total_score);
        }
        scores = (TextView) viewCalculate.findViewById(R.id.scores);
        viewCalculate.setVisibility(View.GONE);
        findView(viewCalculate);
    }

    /**
     * Walks the keypad tree recursively and gives every Button and ImageView at any depth its own
     * CalculateListen.
     */
    private void findView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if ((childView instanceof Button) || (childView instanceof ImageView)) {
                childView.setOnClickListener(new CalculateListen());
            } else if (childView instanceof ViewGroup) {
                findView((ViewGroup) childView);
            }
        }
    }

    /**
     * Shows the student at position: name, first mark status, comments and tips. Expects at least
     * one block image with one mark detail.
     */
    private void saveRefresh(int position) {
        this.selectIndex = position;
        this.unmarkStuTxt.setText(answerPaperQues.getAnsPaperQuesStuList().get(position).getStuName());
        showMarkState(answerPaperQues.getAnsPaperQuesStuList().get(position).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus());
        readStateTools(answerPaperQues.getAnsPaperQuesStuList().get(position).getMarkOptList());
        initTips(answerPaperQues.getAnsPaperQuesStuList().get(position).getBlockImgList(), answerPaperQues.getTngCaseUUID());
    }

    /**
     * Draws a student's stored annotations: text labels come from a JSON array of PointText, and
     * paths come from linesToClass.
     */
    private void refreshPathsData(String paths, String pointText) {
        if (pointText != null) {
            try {
                // Labels that fail to parse are skipped silently and the paths are still drawn.
                List<PointText> points = JSON.parseArray(pointText, PointText.class);
                for (PointText item : points) {
                    paintFragment.drawableView.addPathText(item.getCenterX(), item.getCenterY(), item.getText());
                }
            } catch (Exception e) {
            }
        }
        ArrayList<SerializablePath> lines = linesToClass(paths);
        // An empty or missing track leaves whatever paths the drawing view already holds.
        if (lines.size() > 0) {
            paintFragment.drawableView.resetPaths(lines);
        }

    }

    /**
     * Builds one titled row per mark-option type from the app-wide list; with no list or an empty
     * one, the panel stays empty.
     */
    public void initAttitudeTools() {
        List<MarkOptionType> list = CApp.getIns().getMarkOptionTypeList();
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets a 15dp top margin and later rows 25dp.
            if (i == 0) {
                params1.setMargins(0, Common.dip2px(15), 0, 0);
            } else {
                params1.setMargins(0, Common.dip2px(25), 0, 0);
            }
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.homework_attitude_item, null);
            view.setLayoutParams(params1);
            TextView title = (TextView) view.findViewById(R.id.title);
            LinearLayout layoutContainer = (LinearLayout) view.findViewById(R.id.layout_container);
            title.setText(list.get(i).getDictionaryIdStr() + ":");
            // Type 1 rows hold single-choice tags and type 2 rows multi-choice tags; a row of any
            // other type gets its title but no tags.
            if (list.get(i).getSelectType() == 1) {
                for (int j = 0; j < list.get(i).getMobList().size(); j++) {
                    TabView textView = new TabView(this);
                    textView.setOnClickListener(new AttitudeViewClick());
                    textView.setTextSize(14);
                    textView.setMultiple(false);
                    textView.setChecked(false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(list.get(i).getMobList().get(j).getName());
                    textView.setTag(list.get(i).getMobList().get(j).getKeyWord());
                    textView.setTextColor(0xff999999);
                    // A width of 1 with weight 1 makes the tags share the row width equally.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    textView.setLayoutParams(params);
                    layoutContainer.addView(textView);
                    allTabViewList.add(textView);
                }
            } else if (list.get(i).getSelectType() == 2) {
                for (int j = 0; j < list.get(i).getMobList().size(); j++) {
                    TabView textView = new TabView(this);
                    textView.setOnClickListener(new AttitudeViewClick());
                    textView.setTextSize(14);
                    textView.setMultiple(true);
                    textView.setChecked(false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(list.get(i).getMobList().get(j).getName());
                    textView.setTag(list.get(i).getMobList().get(j).getKeyWord());
                    textView.setTextColor(0xff999999);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    textView.setLayoutParams(params);
                    layoutContainer.addView(textView);
                    allTabViewList.add(textView);
                }
            }
            childLayout.addView(view);
        }
    }

    /**
     * Long-press on empty canvas: asks for text and adds it as a label at the pressed point once
     * OK is tapped.
     */
    @Override
    public void onAddTextCallBack(final float x, final float y) {
        final InputDialog inputDialog = new InputDialog(this, true);
        inputDialog.setOKListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.doDismiss();
                paintFragment.drawableView.addPathText(x, y, inputDialog.getContent());
            }
        });
        inputDialog.showView();
    }

    /**
     * Long-press on an existing label: the dialog opens prefilled with its text, and OK replaces
     * the label's text.
     */
    @Override
    public void onEditTextCallBack(final TextDrawer.LabelTexts pathTexts) {
        final InputDialog inputDialog = new InputDialog(this, true);
        inputDialog.setContent(pathTexts.getText());
        inputDialog.setOKListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.doDismiss();
                paintFragment.drawableView.editPathText(pathTexts, inputDialog.getContent());
            }
        });
        inputDialog.showView();
    }

    /**
     * Tag click handler: multi-choice tags toggle on their own, while single-choice tags act as a
     * radio group within their row.
     */
    class AttitudeViewClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            if (tabView.isMultiple()) {
                tabViewCheck(tabView);
            } else {
                // Every tag in the row is unchecked and its option removed first; the clicked tag
                // is then checked again only if it was not already checked, so tapping a checked
                // tag clears the row.
                ViewGroup viewGroup = (ViewGroup) tabView.getParent();
                boolean isSame = false;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    TabView itemView = (TabView) viewGroup.getChildAt(i);
                    if (itemView.getTag().toString().equals(tabView.getTag().toString())) {
                        if (tabView.isChecked()) {
                            isSame = true;
                        }
                    }
                    itemView.setTextColor(getResources().getColor(R.color.attitude_text_color));
                    itemView.setChecked(false);
                    itemView.setBackgroundResource(R.drawable.transparent_sharp);
                    removeAttitude(itemView.getTag().toString());
                }
                if (!isSame) {
                    tabViewCheck(tabView);
                }

            }
        }

    }

    /**
     * Toggles a tag and its option; a tag whose keyword contains the "other" key instead opens the
     * remark box, whose save button decides its state.
     */
    public void tabViewCheck(TabView tabView) {
        if (tabView.getTag().toString().contains(HOMEWORK_OTHER)) {
            childLayout.setVisibility(View.INVISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            if (tabView.isChecked()) {
                tabView.setTextColor(getResources().getColor(R.color.attitude_text_color));
                tabView.setChecked(false);
                tabView.setBackgroundResource(R.drawable.transparent_sharp);
                removeAttitude(tabView.getTag().toString());
            } else {
                tabView.setTextColor(getResources().getColor(R.color.white));
                tabView.setChecked(true);
                tabView.setBackgroundResource(R.drawable.attitude_bg_shape);
                addAttitude(tabView.getTag().toString(), "");
            }
        }
    }

    /**
     * Removes the first option of the current student whose UUID equals the tag; at most one entry
     * is removed, and a null list is left alone.
     */
    private void removeAttitude(String tag) {
        if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList() == null) {
            return;
        }
        for (int i = 0; i < answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().size(); i++) {
            if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().get(i).getMarkOptUUID().equals(tag)) {
                answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().remove(i);
                return;
            }
        }
    }

    /**
     * Adds or replaces an option for the current student: a missing list is created, any entry
     * with the same UUID is removed, and the new one is appended, so each UUID appears at most
     * once.
     */
    private void addAttitude(String tag, String remark) {
        MarkOpt item = new MarkOpt();
        item.setMarkOptUUID(tag);
        item.setRemark(remark);
        List<MarkOpt> optList = new ArrayList<>();
        if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList() == null) {
            answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setMarkOptList(optList);
        }
        removeAttitude(tag);
        answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().add(item);
    }

    /**
     * Syncs the tag panel with the current student: the remark box is closed and cleared, every
     * tag is unchecked, and then tags whose keyword matches an option in the student's list are
     * checked.
     */
    private void readStateTools(List<MarkOpt> list) {
        childLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.INVISIBLE);
        otherText.setText("");
        if (list == null) {
            list = new ArrayList<>();
        }
        if (selectIndex == -1 || answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList() == null) {
            // Gives the student an empty option list so the matching loop below can read it.
            answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setMarkOptList(new ArrayList<MarkOpt>());
        }
        for (int i = 0; i < allTabViewList.size(); i++) {
            allTabViewList.get(i).setTextColor(getResources().getColor(R.color.attitude_text_color));
            allTabViewList.get(i).setChecked(false);
            allTabViewList.get(i).setBackgroundResource(R.drawable.transparent_sharp);
            for (int j = 0; j < answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().size(); j++) {
                if (allTabViewList.get(i).getTag().toString().equals(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().get(j).getMarkOptUUID())) {
                    allTabViewList.get(i).setTextColor(getResources().getColor(R.color.white));
                    allTabViewList.get(i).setChecked(true);
                    allTabViewList.get(i).setBackgroundResource(R.drawable.attitude_bg_shape);
                    // The "other" option also restores its remark into the text box, with the
                    // cursor placed at the end.
                    if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().get(j).getMarkOptUUID().equals(HOMEWORK_OTHER)) {
                        String mark = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().get(j).getRemark();
                        if (!TextUtils.isEmpty(mark)) {
                            otherText.setText(mark);
                            otherText.setSelection(mark.length());
                        }
                    }
                }
            }
        }
    }

    /**
     * Status "0" shows "not reviewed" (未批阅) in one colour; any other status shows "reviewed"
     * (已批阅).
     */
    public void showMarkState(String state) {
        if (state.equals("0")) {
            examState.setTextColor(getResources().getColor(R.color.read_work_right));
            examState.setText("未批阅");
        } else {
            examState.setTextColor(getResources().getColor(R.color.pop_window_item_read));
            examState.setText("已批阅");
        }
    }

    /**
     * Deselects any tip and hides the keypad; the tip list itself is not redrawn here.
     */
    private void resetScoreState() {
        scoreSelectIndex = -1;
        viewCalculate.setVisibility(View.GONE);
    }

    /**
     * Loads the question list and chooses the question; the retry button reloads from scratch and
     * runs the first-unfinished search again.
     */
    private void loadQuestionList() {
        bottomLayoutRl.setVisibility(View.INVISIBLE);
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                bottomLayoutRl.setVisibility(View.INVISIBLE);
                isFirstIn = false;
                loadQuestionList();
            }
        });

        api.getQuestionList(homeWorkInfo.getTngCaseUUID(), classId, "0", "1", new ResponseResult<List<QuestionInfo>>() {
            @Override
            public void succeedResponse(List<QuestionInfo> obj) {
                if (obj.size() > 0) {
                    questionList = obj;
                    if (!isFirstIn) {
                        selectQuestionIndex = 0;
                        // 定位到第一道未完成的题
                        for (int i = 0; i < questionList.size(); i++) {
                            if (questionList.get(i).getDoneFlg() != 1) {
                                selectQuestionIndex = i;
                                break;
                            }
                        }
                        isFirstIn = true;
                    }

                    // Later reloads keep selectQuestionIndex, so it must still lie within the new
                    // list.
                    queUUID = obj.get(selectQuestionIndex).getQueUUID();
                    if (!TextUtils.isEmpty(obj.get(selectQuestionIndex).getQueGroupUuid())) {
                        chooseQueIcon.setVisibility(View.VISIBLE);
                    } else {
                        chooseQueIcon.setVisibility(View.GONE);
                    }
                    String queNumShow = obj.get(selectQuestionIndex).getQueNumShow();
                    if (TextUtils.isDigitsOnly(queNumShow)) {
                        titleNumShowTxt.setText("第" + queNumShow + "题");
                    } else {
                        titleNumShowTxt.setText(queNumShow);
                    }

                    loadData(false);
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    multiStateView.setEmptyViewBgNoData();
                    bottomLayoutRl.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failResponse(String error) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                T.showShort(ReadHomeWorksActivity.this, error);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                bottomLayoutRl.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns the current student's live option list, creating it if missing, after copying the
     * remark box text into an existing "other" option; no "other" option is added when none
     * exists.
     */
    public List<MarkOpt> getReadState() {
        if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList() == null) {
            List<MarkOpt> optList = new ArrayList<>();
            answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setMarkOptList(optList);
        }
        if (!TextUtils.isEmpty(otherText.getText())) {
            for (MarkOpt item : answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList()) {
                if (item.getMarkOptUUID().equals(HOMEWORK_OTHER)) {
                    item.setRemark(otherText.getText().toString());
                    break;
                }
            }
        }
        return answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList();
    }

    /**
     * Rebuilds localViews from the block images: one tip per mark detail, with circle ids numbered
     * 0, 1, 2 and so on across all images.
     */
    private void initTips(List<BlockImg> paper, String tngCaseUUID) {
        localViews.clear();
        int currentID = 0;
        for (int i = 0; i < paper.size(); i++) {
            int childType = paper.get(i).getQueTypeIndex();
            for (int j = 0; j < paper.get(i).getMarkDetailList().size(); j++) {
                MarkDetail item = paper.get(i).getMarkDetailList().get(j);
                ScoresCircleView view = new ScoresCircleView();
                // 计算型 means calculation type, 非计算型 non-calculation type.
                if (childType > 10) {
                    view.setWidgetType(1); // 计算型
                } else {
                    view.setWidgetType(0); // 非计算型
                }
                view.setCircleID(currentID);
                currentID++;
                // The stored right flag, parsed as an int, becomes the tip's flag value; it is
                // written back as text by saveRead.
                view.setBgColor(Integer.parseInt(item.getRightFlg()));
                view.setId(item.getBlankIndex() + "");
                // Labels count from 1 within each block image and carry the sub-question prefix
                // when there is one, e.g. sub-question "2", third detail gives "2-3".
                if (TextUtils.isEmpty(paper.get(i).getMarkDetailList().get(j).getSubQueIndex())) {
                    view.setText((j + 1) + "");
                } else {
                    view.setText(paper.get(i).getMarkDetailList().get(j).getSubQueIndex() + "-" + (j + 1));
                }
                view.setSubQueUUID(item.getSubQueUuid());
                view.setTngCaseUUID(tngCaseUUID);
                view.setQueUUID(item.getQueUuid());
                view.setBlankIndex(item.getBlankIndex());
                view.setQuestionType(2);
                view.setTotalScore(item.getTotalScore());
                // An empty student score counts as 0.
                view.setGetScore(item.getStuScore().equals("") ? 0 : Float.parseFloat(item.getStuScore()));
                localViews.add(view);
            }
        }
        // The keypad is closed and the list scrolls back to the first tip each time a student is
        // shown.
        resetScoreState();
        tipAdapter.notifyDataSetChanged();
        tipView.setSelection(0);
    }

    /**
     * Set after the first load that finds an unmarked student, so later loads no longer jump to
     * the first unmarked student.
     */
    private boolean isFirstInLoadData = false;

    /**
     * Fetches the current question's answer sheet and shows a student; passing true always starts
     * at the first student, as saveRead does for a new question.
     */
    private void loadData(boolean isSetSelectIndex0) {
        bottomLayoutRl.setVisibility(View.INVISIBLE);
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        editMode.setVisibility(View.INVISIBLE);
        AnswerSheetCondition condition = new AnswerSheetCondition();
        condition.setClassId(classId);
        condition.setTngCaseUUID(homeWorkInfo.getTngCaseUUID());
        condition.setQueUUID(queUUID);
        // Drawing is forced back to mode 1 with tools hidden before anything else is shown.
        editMode.setBackgroundResource(R.drawable.edit_normal);
        paintFragment.toolLayout.setVisibility(View.INVISIBLE);
        paintFragment.drawableView.mode = 1;

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        currentLastStuid = null;
        // The previous student's id is taken from the old sheet before it is replaced, so the same
        // student can be found again in the new one.
        if (answerPaperQues != null && !Common.isListEmpty(answerPaperQues.getAnsPaperQuesStuList())) {
            currentLastStuid = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getStuId();
        }
        api.getAnswerSheet(condition, CApp.getIns().imgAccessMode, new ResponseResult<AnswerPaperQues>() {
            @Override
            public void succeedResponse(AnswerPaperQues obj) {
                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                    loadingDialog.dismiss();
                }
                // The keypad is closed first because the old tips no longer apply to the new
                // sheet.
                resetScoreState();
                answerPaperQues = obj;
                if (answerPaperQues != null) {
                    selectIndex = 0;
                    List<AnsPaperQuesStu> ansPaperQuesStuList = answerPaperQues.getAnsPaperQuesStuList();
                    if (ansPaperQuesStuList != null && ansPaperQuesStuList.size() > 0) {
                        int markedCount = 0;
                        // todo 数据错误的处理，目前直接跳出
                        for (int i = 0; i < ansPaperQuesStuList.size(); i++) {
                            // Every student must have a block image with a mark detail; otherwise
                            // the screen switches to the error state and nothing is shown.
                            if (Common.isListEmpty(ansPaperQuesStuList.get(i).getBlockImgList())||
                                    Common.isListEmpty(ansPaperQuesStuList.get(i).getBlockImgList().get(0).getMarkDetailList())) {
                                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                                return;
                            }
                            final String markStatus = ansPaperQuesStuList.get(i).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus();
                            // Counts students whose first status is "1"; on the very first load,
                            // the first student without it becomes the selection.
                            if ("1".equals(markStatus)) {
                                markedCount++;
                            } else {
                                if (!isFirstInLoadData) {
                                    selectIndex = i;
                                    isFirstInLoadData = true;
                                }
                            }
                        }
                        // Progress shows marked students over all students, e.g. 3 of 20 gives
                        // "批阅进度:3/20".
                        scheduleTxt.setText("批阅进度:" + markedCount + "/" + ansPaperQuesStuList.size());
                        for (int i = 0; i < ansPaperQuesStuList.size(); i++) {
                            // A previous student found by id wins over the first-unmarked choice;
                            // isSetSelectIndex0 then overrides both with student 0.
                            if (currentLastStuid != null && currentLastStuid.equals(ansPaperQuesStuList.get(i).getStuId())) {
                                selectIndex = i;
                                break;
                            }
                        }
                        if (isSetSelectIndex0) {
                            selectIndex = 0;
                        }
                        unmarkStuTxt.setText(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getStuName());
                        if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList() != null && answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().size() > 0) {
                            allTxt.setText("本题第" + (selectIndex + 1) + "/" + answerPaperQues.getAnsPaperQuesStuList().size() + "人");
                            if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(0).getMarkDetailList().size() > 0) {
                                showMarkState(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus());
                            }
                            // Draws the answer image, then the stored annotations, options and
                            // tips of the chosen student, in that order.
                            paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                            paintFragment.refreshData();
                            String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                            String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                            refreshPathsData(lines, pointTexts);
                            readStateTools(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList());
                            initTips(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList(), answerPaperQues.getTngCaseUUID());
                            // The content, the edit button and the bottom bar are shown only after
                            // everything above has been set up.
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            editMode.setVisibility(View.VISIBLE);
                            bottomLayoutRl.setVisibility(View.VISIBLE);
                        } else {
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    } else {
                        // A sheet without students shows the empty state and resets the labels to
                        // "0/0" progress.
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        multiStateView.setEmptyViewBgNoBody();
                        unmarkStuTxt.setText("");
                        allTxt.setText("");
                        scheduleTxt.setText("批阅进度:" + 0 + "/" + 0);
                        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    multiStateView.setEmptyViewBgNoData();
                    bottomLayoutRl.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failResponse(String error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort(ReadHomeWorksActivity.this, error);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                bottomLayoutRl.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Reads the stored student position for a question, homework and class from the local
     * read_question_index table, returning -1 when no row matches.
     */
    public int selectLocalQuestionIndex(String queUUID, String tngCaseUUID, String classId) {
        int index = -1;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "select * from  read_question_index where 1=1";
        sql += "   and queUUID=?";
        sql += "   and tngCaseUUID=?";
        sql += "   and classid=?";
        // Values are bound as query arguments; String.valueOf turns a null id into the text
        // "null".
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(queUUID), String.valueOf(tngCaseUUID), String.valueOf(classId)});
        if (cursor.moveToFirst()) {
            cursor.move(0);
            index = cursor.getInt(cursor.getColumnIndex("preson_index"));
        }
        cursor.close();
        database.close();
        return index;
    }

    /**
     * Marks every mark detail of the current student as reviewed ("1") locally, so the unmarked
     * list and the status label reflect the save without a reload.
     */
    private void saveState() {
        AnsPaperQuesStu student = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex);
        for (int i = 0; i < student.getBlockImgList().size(); i++) {
            BlockImg blockImg = student.getBlockImgList().get(i);
            for (int j = 0; j < blockImg.getMarkDetailList().size(); j++) {
                answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i).getMarkDetailList().get(j).setMarkStatus("1");
            }
        }
    }

    /**
     * Serialises each drawn path's point list into JSON as an array of paths, each an array of [x,
     * y] points; linesToClass reads the same shape back.
     */
    private String createLines() {
        ArrayList<ArrayList<float[]>> lines = new ArrayList<ArrayList<float[]>>();
        for (int i = 0; i < paintFragment.drawableView.getPaths().size(); i++) {
            SerializablePath path = paintFragment.drawableView.getPaths().get(i);
            lines.add(path.pathPoints);
        }
        return JSON.toJSONString(lines);
    }

    /**
     * Rebuilds paths from that JSON: the first point of each line is a move and the rest are line
     * segments.
     */
    private ArrayList<SerializablePath> linesToClass(String jsonString) {
        ArrayList<SerializablePath> paths = new ArrayList<SerializablePath>();
        if (TextUtils.isEmpty(jsonString)) {
            return paths;
        }
        JSONArray arrays = JSONArray.parseArray(jsonString); //List里面是一个个的线
        for (int i = 0; i < arrays.size(); i++) {
            ArrayList<float[]> temps = (ArrayList<float[]>) JSONArray.parseArray(arrays.get(i).toString(), float[].class);
            SerializablePath path = new SerializablePath();
            for (int k = 0; k < temps.size(); k++) {
                if (k == 0) {
                    path.saveMoveTo(temps.get(k)[0], temps.get(k)[1]);
                } else {
                    path.saveLineTo(temps.get(k)[0], temps.get(k)[1]);
                }
            }
            // Every restored path gets the same colour and width 10, since only the points are
            // stored.
            path.setColor(getResources().getColor(R.color.pop_window_item_read));
            path.setWidth(10);
            paths.add(path);
        }
        return paths;
    }

    /**
     * Saves the current student and advances; isFastClick drops repeated taps, and an empty sheet
     * only shows a toast.
     */
    public void saveRead() {
        if (Common.isFastClick()) {
            return;
        }
        if (answerPaperQues == null || answerPaperQues.getAnsPaperQuesStuList().size() <= 0) {
            T.showShort(this, "暂无保存数据");
            return;
        }
        bottomLayoutRl.setVisibility(View.INVISIBLE);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        for (int i = 0; i < answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().size(); i++) {
            BlockImg blockImg = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i);
            for (int j = 0; j < blockImg.getMarkDetailList().size(); j++) {
                MarkDetail markDetail = blockImg.getMarkDetailList().get(j);
                // Tips are matched to mark details by question, homework, sub-question and blank
                // index, so a tip only updates the detail it was built from.
                for (ScoresCircleView view : localViews) {
                    if (viewType.equals("1")) {
                        if (view.getQueUUID().equals(markDetail.getQueUuid()) && view.getTngCaseUUID().equals(answerPaperQues.getTngCaseUUID()) && view.getSubQueUUID().equals(markDetail.getSubQueUuid()) && view.getBlankIndex() == markDetail.getBlankIndex()) {
                            // In right/wrong mode a flag of -1 is saved as "9"; any other flag is
                            // saved as its number.
                            if (view.getBgColor() == -1) {
                                answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i).getMarkDetailList().get(j).setRightFlg("9");
                            } else {
                                answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i).getMarkDetailList().get(j).setRightFlg(view.getBgColor() + "");
                            }
                        }
                    } else {
                        if (view.getQueUUID().equals(markDetail.getQueUuid()) && view.getTngCaseUUID().equals(answerPaperQues.getTngCaseUUID()) && view.getSubQueUUID().equals(markDetail.getSubQueUuid()) && view.getBlankIndex() == markDetail.getBlankIndex()) {
                            // In numeric mode a score of -1, or one above the total, is saved as
                            // the total; e.g. total 5 with 7 entered saves 5.
                            if (view.getGetScore() == -1) {
                                answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i).getMarkDetailList().get(j).setStuScore(view.getTotalScore() + "");
                            } else if (view.getGetScore() > view.getTotalScore()) {
                                answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i).getMarkDetailList().get(j).setStuScore(view.getTotalScore() + "");
                            } else {
                                answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i).getMarkDetailList().get(j).setStuScore(view.getGetScore() + "");
                            }
                        }
                    }
                }
            }
        }

        // getReadState returns the same list after copying in the "other" remark.
        answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setMarkOptList(getReadState());
        // The paths and labels are serialised before resetScale is called.
        answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setPostilTrack(createLines());
        answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setPostilContent(JSON.toJSONString(paintFragment.drawableView.getPathTextData()));
        paintFragment.drawableView.resetScale();

        api.save(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), new ResponseResult<String>() {
            @Override
            public void succeedResponse(String obj) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                // Posts "1" on the default EventBus after each successful save.
                EventBus.getDefault().post("1");

                resetScoreState();
                // Saving a student who is not the last marks them reviewed locally and shows the
                // next one.
                if (selectIndex != answerPaperQues.getAnsPaperQuesStuList().size() - 1) {
                    saveState();
                    selectIndex = selectIndex + 1;
                    paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                    paintFragment.refreshData();
                    saveRefresh(selectIndex);
                    String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                    String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                    refreshPathsData(lines, pointTexts);
                    bottomLayoutRl.setVisibility(View.VISIBLE);
                    allTxt.setText("本题第" + (selectIndex + 1) + "/" + answerPaperQues.getAnsPaperQuesStuList().size() + "人");
                } else {
                    // After the last student of the last question the screen closes.
                    if (questionList.size() - 1 == selectQuestionIndex) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        finish();
                        return;
                    }
                    // Otherwise the question list is fetched again for the next question, which is
                    // then loaded from its first student.
                    selectQuestionIndex = selectQuestionIndex + 1;
                    api.getQuestionList(homeWorkInfo.getTngCaseUUID(), classId, "0", "1", new ResponseResult<List<QuestionInfo>>() {
                        @Override
                        public void succeedResponse(List<QuestionInfo> obj) {
                            if (obj.size() > 0) {
                                queUUID = obj.get(selectQuestionIndex).getQueUUID();
                                if (!TextUtils.isEmpty(obj.get(selectQuestionIndex).getQueGroupUuid())) {
                                    chooseQueIcon.setVisibility(View.VISIBLE);
                                } else {
                                    chooseQueIcon.setVisibility(View.GONE);
                                }
                                String queNumShow = obj.get(selectQuestionIndex).getQueNumShow();
                                if (TextUtils.isDigitsOnly(queNumShow)) {
                                    titleNumShowTxt.setText("第" + queNumShow + "题");
                                } else {
                                    titleNumShowTxt.setText(queNumShow);
                                }
                                questionList = obj;
                                loadData(true);
                            } else {
                                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                multiStateView.setEmptyViewBgNoData();
                                bottomLayoutRl.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void failResponse(String error) {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            T.showShort(ReadHomeWorksActivity.this, error);
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                            bottomLayoutRl.setVisibility(View.INVISIBLE);
                        }
                    });

                }
                // 重置
                editMode.setBackgroundResource(R.drawable.edit_normal);
                paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                paintFragment.drawableView.mode = 1;
            }

            @Override
            public void failResponse(String error) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                // On failure the student stays selected and the bottom bar comes back so the save
                // can be retried.
                T.showShort(ReadHomeWorksActivity.this, "服务连接失败，请稍候重试！");
                bottomLayoutRl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Text tag that carries its own checked and multi-choice flags; callers set its colours and
     * background to match.
     */
    class TabView extends TextView {
        private boolean isChecked = false;
        private boolean isMultiple = false;

        public TabView(Context context) {
            super(context);
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public boolean isMultiple() {
            return isMultiple;
        }

        public void setMultiple(boolean isMultiple) {
            this.isMultiple = isMultiple;
        }

    }

    /**
     * Stores a student position for a question, homework and class, updating an existing row or
     * inserting a new one stamped with the current time.
     */
    public void addLocalQuestionIndex(String queUUID, String tngCaseUUID, int savedIndex, String classId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "select * from  read_question_index where 1=1";
        sql += "   and queUUID=?" + " and tngCaseUUID=?" + " and classid=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(queUUID), String.valueOf(tngCaseUUID), String.valueOf(classId)});
        if (cursor.moveToFirst()) {
            String updateSql = "update  read_question_index  set  preson_index =?" + "  where  queUUID=?" + " and tngCaseUUID=?" + " and classid=?";
            database.execSQL(updateSql, new Object[]{savedIndex, String.valueOf(queUUID), String.valueOf(tngCaseUUID), String.valueOf(classId)});
        } else {
            String nowTime = Common.GmtToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            String insertSql = "insert  into  read_question_index(queUUID,preson_index,tngCaseUUID,create_time,classid) values  (? ,?,?,?,?)";
            database.execSQL(insertSql, new Object[]{String.valueOf(queUUID), savedIndex, String.valueOf(tngCaseUUID), nowTime, String.valueOf(classId)});
        }
        cursor.close();
        database.close();
    }

    /**
     * Keypad handler: the clean key sends operation 2 and the full key operation 1; every other
     * key is read as a TextView and its label sent as the value.
     */
    class CalculateListen implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clean:
                    drawViewScore("", 2);
                    break;
                case R.id.key_full:
                    drawViewScore("", 1);
                    break;
                default:
                    TextView numberView = (TextView) v;
                    drawViewScore(numberView.getText().toString(), 0);
                    break;
            }
        }
    }

    /**
     * Renders localViews as the tip list; the shown values follow scoreSelectIndex and each tip's
     * flag or score.
     */
    class TipAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return localViews.size();
        }

        @Override
        public Object getItem(int position) {
            return localViews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // In right/wrong mode convertView is not reused, since items can use either of two
            // layouts; calculation tips use the score layout with the fixed total "5".
            if (viewType.equals("1")) {
                if (localViews.get(position).getWidgetType() == 1) {
                    convertView = inflater.inflate(R.layout.score_list_item, null);
                    TextView textview = (TextView) convertView.findViewById(R.id.text);
                    View view = convertView.findViewById(R.id.border);
                    if (scoreSelectIndex == position) {
                        textview.setBackgroundResource(R.drawable.score_circle_red);
                        view.setBackgroundResource(R.drawable.score_border_red);
                    } else {
                        textview.setBackgroundResource(R.drawable.score_circle_blue);
                        view.setBackgroundResource(R.drawable.score_border_blue);
                    }
                    textview.setText(localViews.get(position).getText());
                    TextView scoreValue = (TextView) convertView.findViewById(R.id.score_value);
                    scoreValue.setText(scoreChange(localViews.get(position).getBgColor()));
                    ((TextView) convertView.findViewById(R.id.total_score_value)).setText("5");
                } else {
                    convertView = inflater.inflate(R.layout.tip_list_item, null);
                    TextView textview = (TextView) convertView.findViewById(R.id.text); // 题号
                    textview.setText(localViews.get(position).getText());
                    ImageView imgView = (ImageView) convertView.findViewById(R.id.img);
                    // Non-calculation tips show wrong for 0, right for 5, and the neutral icon for
                    // any other flag.
                    if (localViews.get(position).getBgColor() == 0) {
                        imgView.setImageResource(R.drawable.problem_wrong);
                    } else if (localViews.get(position).getBgColor() == 5) {
                        imgView.setImageResource(R.drawable.problem_right);
                    } else {
                        imgView.setImageResource(R.drawable.problem_normal);
                    }
                }
            } else {
                // In numeric mode every item uses the score layout, so a recycled view can be
                // reused; a score of -1 is shown as blank.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.score_list_item, null);
                }
                TextView textview = (TextView) convertView.findViewById(R.id.text);
                View view = convertView.findViewById(R.id.border);
                if (scoreSelectIndex == position) {
                    textview.setBackgroundResource(R.drawable.score_circle_red);
                    view.setBackgroundResource(R.drawable.score_border_red);
                } else {
                    textview.setBackgroundResource(R.drawable.score_circle_blue);
                    view.setBackgroundResource(R.drawable.score_border_blue);
                }
                TextView scoreValue = (TextView) convertView.findViewById(R.id.score_value);
                TextView totalScoreValue = (TextView) convertView.findViewById(R.id.total_score_value);
                textview.setText(localViews.get(position).getText());
                scoreValue.setText(localViews.get(position).getGetScore() == -1 ? "" : localViews.get(position).getGetScore() + "");
                totalScoreValue.setText(localViews.get(position).getTotalScore() + "");
            }
            AutoUtils.autoSize(convertView);
            return convertView;
        }

    }

    /**
     * Builds the answer panel: the local asset page loads with JavaScript on, and the current
     * question's JSON is passed to its load function.
     */
    private void initHtmlView() {
        htmlView = inflater.inflate(R.layout.answer_dialog, null);
        final WebView webView = (WebView) htmlView.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/qadata.html");

        final String jsonData = JSONArray.toJSONString(questionList.get(selectQuestionIndex));

        Handler myhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                webView.loadUrl("javascript:load(" + jsonData + ")");
            }
        };
        // The call is made 300 ms after loadUrl through a main-thread Handler, so the page has
        // time to load before load(...) is invoked.
        myhandler.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_problem_answer:
                // The answer panel needs a non-empty question list; otherwise a toast reports that
                // question info could not be fetched.
                if (questionList == null) {
                    T.showShort(this, "题目信息获取失败!");
                    return;
                }
                if (questionList.size() <= 0) {
                    T.showShort(this, "题目信息获取失败!");
                    return;
                }
                initHtmlView();
                answerView = new BottomView(this, R.style.BottomViewTheme_Defalut, htmlView);
                answerView.setAnimation(R.style.BottomToTopAnim);
                answerView.showBottomView(true);
                answerView.show();
                break;
            case R.id.read_attitude:
                // The option dialog is created once and reused, and each opening first syncs its
                // tags with the current student.
                if (attitude == null) {
                    attitude = new HomeWorkAttitudinalDialog(this, R.style.BottomViewTheme_Defalut, attitudeContainer);
                    attitude.setAnimation(R.style.BottomToTopAnim);
                    attitude.showBottomView(true);
                }
                readStateTools(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList());
                childLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.INVISIBLE);
                attitude.show();
                break;
            case R.id.submit:
                saveRead();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the paint area when the screen is destroyed and then asks the VM to run garbage
        // collection.
        paintFrameLayout.setVisibility(View.GONE);
        System.gc();
    }
}
