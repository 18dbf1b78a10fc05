/*
 * Runs a marking screen for one homework. It loads the homework's questions, then for the chosen
 * question it loads the answer sheets of every student in a class. Students are shown one at a
 * time in an ImageFragment drawing area, with a list of per-blank marks, handwritten strokes, text
 * labels and selectable evaluation options. The viewType extra picks the marking style: "1" cycles
 * per-blank codes that show on a 0–5 scale, while "2" enters numeric scores on a keypad. Edits go
 * into the AnsPaperQuesStu at selectIndex inside answerPaperQues; saveRead uploads that student
 * and moves to the next student or question. The last saved student position per question,
 * homework and class is kept in a local SQLite table, so reopening resumes there.
 */
package com.galvovex.phoneapp.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galvovex.phoneapp.tools.FileHtml;
import com.galvovex.phoneapp.tools.KeyBoardUtil;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.BottomView;
import com.galvovex.phoneapp.widget.HomeWorkAttitudinalDialog;
import com.galvovex.phoneapp.widget.HomeWorkStudentListDialog;
import com.galvovex.phoneapp.widget.InputDialog;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.SpringTempView;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.AnsPaperQuesStu;
import com.galvovex.volley.model.AnswerPaperQues;
import com.galvovex.volley.model.BlockImg;
import com.galvovex.volley.model.HomeworkInfoDto;
import com.galvovex.volley.model.MarkDetail;
import com.galvovex.volley.model.MarkOpt;
import com.galvovex.volley.model.MarkOptionType;
import com.galvovex.volley.model.PointText;
import com.galvovex.volley.model.QuestionChild;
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

/***
 * 批阅作业
 */
public class ReadHomeWorkActivity extends BaseFragmentActivity implements View.OnClickListener, ImageFragment.DownloadCompleteListen, DrawableView.LongPressCallBack {

    /**
     * Keyword of the free-text evaluation option. A TabView tagged with it opens the text editor
     * instead of toggling, and the typed text is stored as that MarkOpt's remark.
     */
    public static final String HOMEWORK_OTHER = "HOMEWORK_MARKING_TYPE_4_3";

    UserApi api;

    TextView examState;
    MultiStateView multiStateView;

    FragmentManager fragmentManager;
    ImageFragment paintFragment;

    TextView title;

    TextView selectProblem;//选择题目提示
    SpringTempView springTempView;

    /**
     * Keypad panel for the selected list item. initCalculator picks one of two layouts by
     * viewType, and it stays GONE until an item that uses the keypad is tapped.
     */
    ViewGroup viewCalculate;//分数
    /**
     * One row per entry of localViews, rebuilt by initTips for each student and repainted through
     * tipAdapter after every score change.
     */
    ListView tipView;
    TextView scores;

    /**
     * Opens the local database whose read_question_index table stores the resume position for each
     * question.
     */
    DatabaseHelper dbHelper;
    View htmlView;
    /**
     * Homework passed in the intent. Its tngCaseUUID keys every request and cache row, and its
     * name heads the title.
     */
    HomeworkInfoDto homeWorkInfo;

    TextView totalScores;
    LinearLayout bottomLayoutRl;
    BottomView answerView;

    /**
     * childLayout holds the option rows and otherLayout holds the free-text editor. Both live in
     * attitudeContainer, and the code keeps only one of them visible at a time.
     */
    LinearLayout childLayout;
    View otherLayout;
    HomeWorkAttitudinalDialog attitude;
    LayoutInflater inflater;
    LoadingDialog loadingDialog;
    View attitudeContainer;
    EditText otherText;
    View editMode;
    Vibrator vibrator;
    /**
     * Index of the shown student in answerPaperQues' student list. Every method that edits marks,
     * options or strokes reads it, so it must point into the current list before they run.
     */
    private int selectIndex = -1;
    /**
     * Position in localViews whose keypad is open, or -1 when the panel is closed. drawViewScore
     * indexes localViews with it, which works only because keypad keys are reachable only while
     * the panel is open.
     */
    private int scoreSelectIndex = -1;
    /**
     * One ScoresCircleView per MarkDetail of the current student, in BlockImg order. List taps and
     * the keypad edit these entries, and saveRead copies them back into the student's MarkDetails.
     */
    List<ScoresCircleView> localViews = new ArrayList<>();
    TipAdapter tipAdapter;
    RelativeLayout title1;
    LinearLayout title2;
    /**
     * Index into questionList of the question being marked. queUUID holds the same question's id
     * and is the value actually sent in requests.
     */
    int selectQuestionIndex = -1;
    String queUUID;
    List<QuestionInfo> questionList;
    AnswerPaperQues answerPaperQues;
    String classId;
    /**
     * HTML headings that initHtmlView places before the question trunk, the answer and the
     * analysis.
     */
    String question = "<div style=\"font-size:16px; font-weight:bold; color:#f00;\">[题目]</div>";
    String answer = "<div style=\"clear:both\"><div style=\"font-size:16px; font-weight:bold; color:#f00;margin-top:20px;\">[答案]</div>";

    String think = "<div style=\"clear:both\"><div style=\"font-size:16px; font-weight:bold; color:#f00;margin-top:20px;\">[解析]</div>";

    /**
     * Every option TabView created by initAttitudeTools, across all rows. readStateTools repaints
     * their check state for each student, and the free-text save handler searches it for the
     * HOMEWORK_OTHER tab.
     */
    List<TabView> allTabViewList = new ArrayList<TabView>();
    View paintFrameLayout;
    /**
     * Replaced by the intent extra in onCreate. It selects the keypad layout, the list row layouts
     * and which field saveRead writes: rightFlg for "1", stuScore otherwise.
     */
    String viewType = "1";//1:检查遗漏    2:学生总分

    /**
     * When set, it receives callRefresh after each successful save that moves on to another
     * student or question.
     */
    public OnReadsCallBack onReadCallBack;
    /**
     * Size of paint_framelayout, captured once after the first layout and handed to
     * paintFragment.setScale for each sheet.
     */
    int pagerHeight;
    int pagerWidth;

    @Override
    protected void onCreate(Bundle arg0) {
        // Setup runs only when an intent exists. Views and the drawing fragment come first, then
        // the list, keypad and option builders that depend on viewType. loadQuestionList runs last
        // and starts the network chain that fills answerPaperQues.
        super.onCreate(arg0);
        setContentView(R.layout.fragment_readhomework);
        Intent intent = getIntent();
        if (intent != null) {
            viewType = intent.getStringExtra("viewType");
            classId = intent.getStringExtra("classID");
            homeWorkInfo = (HomeworkInfoDto) intent.getSerializableExtra("homeWork");
            dbHelper = new DatabaseHelper(this, getResources().getString(R.string.data_name));
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            api = new UserApi(this);
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            title1 = (RelativeLayout) findViewById(R.id.title1);
            title2 = (LinearLayout) findViewById(R.id.title2);
            springTempView = (SpringTempView) findViewById(R.id.springview);
            multiStateView = (MultiStateView) findViewById(R.id.multi_state_view_readwork);
            selectProblem = (TextView) findViewById(R.id.select_problem);
            selectProblem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    springTempView.setVisibility(View.VISIBLE);
                    // Slides title2 from off-screen at its own width to x = 0 to reveal the
                    // question picker, then hides title1 once the slide ends. The reverse slide
                    // appears in the choose-finish handler, sameTabClick and loadData.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(title2, "x", title2.getWidth(), 0);
                    anim.setDuration(200);
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            title1.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            });
            // The fragment is placed into paint_framelayout. This activity then works directly on
            // its drawableView and toolLayout, and it registers itself for both download
            // completion and long-press callbacks.
            paintFragment = new ImageFragment();
            fragmentManager = getSupportFragmentManager();
            paintFragment.setDownloadCompleteListen(this);
            fragmentManager.beginTransaction().replace(R.id.paint_framelayout, paintFragment).commit();
            paintFragment.setLongPressListen(this);

            editMode = findViewById(R.id.edit_mode);
            editMode.setVisibility(View.INVISIBLE);
            editMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // drawableView.mode toggles between 2, which shows the tool bar, and 1, which
                    // hides it. The same reset to 1 is repeated whenever a different student or
                    // question is loaded, so every sheet starts with editing off.
                    if (paintFragment.drawableView.mode == 2) {//禁用编辑
                        editMode.setBackgroundResource(R.drawable.edit_normal);
                        paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                        paintFragment.drawableView.mode = 1;
                    } else {//开启编辑
                        editMode.setBackgroundResource(R.drawable.edit_pressed);
                        paintFragment.toolLayout.setVisibility(View.VISIBLE);
                        paintFragment.drawableView.mode = 2;
                    }
                }
            });
            tipView = (ListView) findViewById(R.id.tips);
            tipAdapter = new TipAdapter();
            tipView.setAdapter(tipAdapter);
            tipView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In mode "1", items of widgetType 0 cycle their code on each tap: 0 → 5 → 9 →
                    // 0, and any other code goes back to 0. Items of widgetType 1 open or close
                    // the keypad instead.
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
                            // Tapping the item whose keypad is already open closes the panel and
                            // clears the display. Tapping a different item moves the panel to that
                            // item.
                            if (position == scoreSelectIndex) {//重复点击收缩面板
                                viewCalculate.setVisibility(View.GONE);
                                scoreSelectIndex = -1;
                                scores.setText("0");
                            } else {
                                viewCalculate.setVisibility(View.VISIBLE);
                                scoreSelectIndex = position;
                                // The display shows the item's code through scoreChange. For
                                // example, a code of 7 shows "4" and a code of 9 shows "5".
                                scores.setText(scoreChange(localViews.get(position).getBgColor()));
                            }
                        }
                        tipAdapter.notifyDataSetChanged();
                    } else {
                        // In mode "2" every item uses the keypad. The panel shows the item's total
                        // and its current score, and a score of -1 is shown as empty.
                        if (position == scoreSelectIndex) {//重复点击收缩面板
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
            title = (TextView) findViewById(R.id.title);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Collects the students still unmarked for this question: those whose first
                    // BlockImg's first MarkDetail has a null, empty or "0" markStatus. Each entry
                    // is "index#name" so the chosen student can be found in the full list. For
                    // example, the fourth student gives "3#" followed by the name.
                    ArrayList<String> students = new ArrayList<>();
                    for (int i = 0; i < answerPaperQues.getAnsPaperQuesStuList().size(); i++) {
                        if (answerPaperQues.getAnsPaperQuesStuList().get(i).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus() == null
                                || answerPaperQues.getAnsPaperQuesStuList().get(i).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus().equals("")
                                || answerPaperQues.getAnsPaperQuesStuList().get(i).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus().equals("0")) {
                            String item = i + "#" + answerPaperQues.getAnsPaperQuesStuList().get(i).getStuName();
                            students.add(item);
                        }
                    }
                    if (students.size() <= 0) {
                        T.showShort(ReadHomeWorkActivity.this, "第" + questionList.get(selectQuestionIndex).getQueNumShow() + "题，暂无未批阅信息");
                    } else {
                        final HomeWorkStudentListDialog listDialog = new HomeWorkStudentListDialog(ReadHomeWorkActivity.this, R.style.BottomViewTheme_Defalut, R.layout.homeworkstudentlist_dialog);
                        listDialog.setData(students, questionList.get(selectQuestionIndex).getQueNumShow(), new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row tag is read as the student's index in the full list, not
                                // the row's position in the filtered dialog list.
                                int studentIndex = Integer.parseInt(view.getTag().toString());
                                listDialog.dismissBottomView();
                                // Choosing the student already shown does nothing. Any other
                                // choice reloads the sheet, strokes, options and per-blank list
                                // for that student.
                                if (studentIndex != selectIndex) {

                                    selectIndex = studentIndex;
                                    // Title format is homework name, student name and a 1-based
                                    // position over the total. For example, index 3 of 30 students
                                    // reads "… 4/30".
                                    title.setText(homeWorkInfo.getTngCaseName() + "    " + answerPaperQues.getAnsPaperQuesStuList().get(studentIndex).getStuName() + "    " + (studentIndex + 1) + "/" + answerPaperQues.getAnsPaperQuesStuList().size());
                                    if (answerPaperQues.getAnsPaperQuesStuList().get(studentIndex).getBlockImgList().get(0).getMarkDetailList().size() > 0) {
                                        showMarkState(answerPaperQues.getAnsPaperQuesStuList().get(studentIndex).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus());
                                    }

                                    paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                                    paintFragment.refreshData();
                                    String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                                    String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                                    refreshPathsData(lines, pointTexts);

                                    // Closes the keypad before initTips rebuilds localViews, so
                                    // scoreSelectIndex never points at an entry from the previous
                                    // student.
                                    resetScoreState();
                                    readStateTools(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList());
                                    initTips(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList(), answerPaperQues.getTngCaseUUID());


                                    if (paintFragment.drawableView.mode == 2) {//禁用编辑
                                        editMode.setBackgroundResource(R.drawable.edit_normal);
                                        paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                                        paintFragment.drawableView.mode = 1;
                                    }
                                }
                            }
                        });
                        listDialog.setAnimation(R.style.BottomToTopAnim);
                        listDialog.showBottomView(true);
                    }

                }
            });
            findViewById(R.id.front_question).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps back one student without saving, with rapid repeat taps ignored. It
                    // stops at index 0 with a toast.
                    if (!Common.isFastClick()) {
                        if (selectIndex - 1 < 0) {
                            T.showShort(ReadHomeWorkActivity.this, "当前已是第一个学生位置!");
                        } else {
                            selectIndex = selectIndex - 1;
                            paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                            paintFragment.refreshData();
                            saveRefresh(selectIndex);
                            // Clears the drawing before loading the stored strokes and labels.
                            // refreshPathsData replaces paths only when stored strokes exist, so
                            // without this clear the previous student's drawing would stay.
                            paintFragment.drawableView.clear();

                            String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                            String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                            refreshPathsData(lines, pointTexts);
                            bottomLayoutRl.setVisibility(View.VISIBLE);
                            if (paintFragment.drawableView.mode == 2) {//禁用编辑
                                editMode.setBackgroundResource(R.drawable.edit_normal);
                                paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                                paintFragment.drawableView.mode = 1;
                            }
                        }
                    }
                }
            });

            paintFrameLayout = findViewById(R.id.paint_framelayout);
            ViewTreeObserver vto2 = paintFrameLayout.getViewTreeObserver();
            // Records the drawing area's size once, after the first layout. setScale relies on
            // pagerWidth and pagerHeight, which stay 0 until then.
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    paintFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    pagerHeight = paintFrameLayout.getHeight();
                    pagerWidth = paintFrameLayout.getWidth();
                }
            });
            findViewById(R.id.look_problem_answer).setOnClickListener(this);
            // In mode "2" the evaluation button is hidden, although its click listener is still
            // attached below.
            if (viewType.equals("2")) {
                findViewById(R.id.read_attitude).setVisibility(View.GONE);
            }
            // Must follow the viewType assignment, because the keypad layout and the totalScores
            // view depend on it.
            initCalculator();
            findViewById(R.id.read_attitude).setOnClickListener(this);
            attitudeContainer = inflater.inflate(R.layout.attitude_container, null);
            childLayout = (LinearLayout) attitudeContainer.findViewById(R.id.container_view);
            otherLayout = attitudeContainer.findViewById(R.id.other_layout);
            otherText = (EditText) otherLayout.findViewById(R.id.other_content);
            // Leaves the free-text editor. If the text still has content after
            // Common.replaceBlank, the HOMEWORK_OTHER tab is checked and its MarkOpt is stored
            // with that text. Otherwise the tab is unchecked and its MarkOpt is removed.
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
                        if (TextUtils.isEmpty(val)) {
                            otherTabView.setTextColor(getResources().getColor(R.color.attitude_text_color));
                            otherTabView.setChecked(false);
                            otherTabView.setBackgroundResource(R.drawable.transparent_sharp);
                            removeAttitude(otherTabView.getTag().toString());
                        } else {
                            otherTabView.setTextColor(getResources().getColor(R.color.white));
                            otherTabView.setChecked(true);
                            otherTabView.setBackgroundResource(R.drawable.attitude_bg_shape);
                            // The blank check uses the stripped copy, but the stored remark keeps
                            // the text exactly as typed.
                            addAttitude(otherTabView.getTag().toString(), otherText.getText().toString());
                        }
                    }
                    KeyBoardUtil.closeKeybord(otherText, ReadHomeWorkActivity.this);
                }
            });
            initAttitudeTools();
            examState = (TextView) findViewById(R.id.exam_state);
            findViewById(R.id.submit).setOnClickListener(this);
            bottomLayoutRl = (LinearLayout) findViewById(R.id.bottom_layout);
            // Closes the question picker by sliding title2 back out to the right and showing
            // title1 again.
            TextView chooseFinish = (TextView) findViewById(R.id.choose_finish);
            chooseFinish.setText("选择题目");
            chooseFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    title1.setVisibility(View.VISIBLE);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(title2, "x", 0, title2.getWidth());
                    anim.setDuration(200);
                    anim.start();
                }
            });
            // Starts the chain: the question list first, then loadData for the first question.
            loadQuestionList();
        }
    }

    /**
     * Turns a stored code into the 0–5 score shown in mode "1": 0→"0", 1→"1", 3→"2", 5→"3", 7→"4",
     * 9→"5". Any other code shows "0".
     */
    private String scoreChange(int val) {
        String i = "0";
        switch (val) {
            case 0:
                i = "0";
                break;
            case 5:
                i = "3";
                break;
            case 9:
                i = "5";
                break;
            case 1:
                i = "1";
                break;
            case 3:
                i = "2";
                break;
            case 7:
                i = "4";
                break;
        }
        return i;
    }

    /**
     * Inverse of scoreChange for keypad digits "0" to "5". For example, "2" gives 3, and
     * scoreChange(3) gives "2" back. Any other text gives 0.
     */
    private int scoreChange1(String val) {
        int i = 0;
        if (val.equals("0")) {
            i = 0;
        } else if (val.equals("1")) {
            i = 1;
        } else if (val.equals("2")) {
            i = 3;
        } else if (val.equals("3")) {
            i = 5;
        } else if (val.equals("4")) {
            i = 7;
        } else if (val.equals("5")) {
            i = 9;
        }
        return i;
    }

    /**
     * Formats half-point results with one decimal. For example, 4 + 0.5 gives "4.5".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Applies one keypad press to the item at scoreSelectIndex. In mode "1" the digit is stored as
     * a code through scoreChange1. In mode "2", operation 2 sets the score to 0, operation 1 sets
     * it to the item's total, and operation 0 combines the key with the current score.
     */
    public void drawViewScore(String numberValue, int operationType) {//1:额定分    2:清空分数  0:添加数字
        ScoresCircleView view = localViews.get(scoreSelectIndex);
        if (viewType.equals("1")) {
            scores.setText(numberValue);
            view.setBgColor(scoreChange1(numberValue));
        } else {
            String nowScore;//当前得分
            if (operationType == 2) {
                view.setGetScore(0);
                scores.setText("0.0");
            } else if (operationType == 1) {
                view.setGetScore(view.getTotalScore());
                scores.setText(view.getTotalScore() + "");
            } else {
                // The current score as Float text, for example "3.0" or "12.5". The integer part
                // sits before the dot and the first decimal after it.
                nowScore = view.getGetScore() + "";
                int index = nowScore.indexOf(".");
                // When the current score ends in .5, the next key replaces the score entirely. For
                // example, 3.5 followed by "2" becomes 2.0. A key larger than the total is
                // ignored.
                if (nowScore.substring(index + 1, index + 2).equals("5")) {
                    if (Float.parseFloat(numberValue) > view.getTotalScore()) {
                        return;
                    }
                    view.setGetScore(Float.parseFloat(numberValue));
                    scores.setText("" + Math.abs(Float.parseFloat(numberValue)));
                } else {
                    String nowResult = "";
                    String frontChar = nowScore.substring(0, index);
                    // The half key adds 0.5 to the integer part. For example, "4.0" becomes 4.5.
                    // The press is ignored if the result would exceed the total.
                    if (numberValue.equals("0.5")) {
                        double floatValue = Float.parseFloat(frontChar) + 0.5;
                        if (floatValue > view.getTotalScore()) {
                            return;
                        } else {

                            nowResult = df.format(floatValue);
                        }
                    } else {
                        // An integer part of 0 or -1 means nothing has been entered yet, so the
                        // key becomes the score. For example, 0.0 followed by "7" gives 7.
                        if (Float.parseFloat(frontChar) == 0 || Float.parseFloat(frontChar) == -1) {
                            if (Float.parseFloat(numberValue) > view.getTotalScore()) {
                                return;
                            }
                            nowResult = numberValue;
                        } else {
                            // Digits are appended while the integer part has fewer digits than the
                            // total. With a total of 20, 1.0 followed by "5" gives 15, and "25"
                            // would be ignored. Once the lengths are equal, a key starts over, so
                            // 15 followed by "3" gives 3.
                            int totalScoreLength = ((int) view.getTotalScore() + "").length();
                            if (frontChar.length() < totalScoreLength) {
                                nowResult = frontChar + numberValue;
                                if (Float.parseFloat(nowResult) > view.getTotalScore()) {
                                    return;
                                }
                            } else if (frontChar.length() == totalScoreLength) {
                                nowResult = numberValue;
                                if (Float.parseFloat(nowResult) > view.getTotalScore()) {
                                    return;
                                }
                            }
                        }
                    }
                    // The score is stored as its absolute value, so a result is never kept as
                    // negative.
                    scores.setText("" + Math.abs(Float.parseFloat(nowResult)));
                    view.setGetScore(Math.abs(Float.parseFloat(nowResult)));
                }
            }
        }
        tipAdapter.notifyDataSetChanged();
    }

    /**
     * The clean key sends operation 2 and the full-score key sends operation 1. Any other
     * clickable key is read as a TextView, and its text is sent as a digit with operation 0.
     */
    class CalculateListen implements View.OnClickListener {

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
                    drawViewScore(numberView.getText() + "", 0);
                    break;
            }
        }
    }

    /**
     * Picks the keypad for the current viewType. totalScores exists only in the mode "2" layout,
     * so only mode "2" code paths may touch it.
     */
    private void initCalculator() {
        if (viewType.equals("1")) {
            viewCalculate = (ViewGroup) findViewById(R.id.calculate_view1);
        } else {
            viewCalculate = (ViewGroup) findViewById(R.id.calculate_view);
            totalScores = (TextView) viewCalculate.findViewById(R.id.total_score);//totalScores
        }
        scores = (TextView) viewCalculate.findViewById(R.id.scores);
        viewCalculate.setVisibility(View.GONE);
        findView(viewCalculate);
    }

    /**
     * Walks the keypad tree recursively and attaches a CalculateListen to every Button or
     * ImageView at any depth. Other leaf views get no listener.
     */
    private void findView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof Button
                    || childView instanceof ImageView) {
                childView.setOnClickListener(new CalculateListen());
            } else if (childView instanceof ViewGroup) {
                findView((ViewGroup) childView);
            }
        }
    }


    //refresh-------------------------------------------------------------------------------start
    private void saveRefresh(int position) {
        selectIndex = position;
        title.setText(homeWorkInfo.getTngCaseName() + "    " + answerPaperQues.getAnsPaperQuesStuList().get(position).getStuName() + "    " + (position + 1) + "/" + answerPaperQues.getAnsPaperQuesStuList().size());
        showMarkState(answerPaperQues.getAnsPaperQuesStuList().get(position).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus());
        readStateTools(answerPaperQues.getAnsPaperQuesStuList().get(position).getMarkOptList());
        initTips(answerPaperQues.getAnsPaperQuesStuList().get(position).getBlockImgList(), answerPaperQues.getTngCaseUUID());
    }

    /**
     * Text labels come from a JSON array of PointText and are added at their centre points, and no
     * labels are added when the text is null. Strokes are rebuilt through linesToClass and replace
     * the drawing's paths only when at least one exists.
     */
    private void refreshPathsData(String paths, String pointText) {
        if (pointText != null) {
            List<PointText> points = JSON.parseArray(pointText, PointText.class);
            for (PointText item : points) {
                paintFragment.drawableView.addPathText(
                        item.getCenterX(),
                        item.getCenterY(),
                        item.getText()
                );
            }
        }
        ArrayList<SerializablePath> lines = linesToClass(paths);
        if (lines.size() > 0) {
            paintFragment.drawableView.resetPaths(lines);
        }
    }
    //refresh-------------------------------------------------------------------------------end

    //evaluation-------------------------------------------------------------------------------start
    public void initAttitudeTools() {
        List<MarkOptionType> list = CApp.getIns().getMarkOptionTypeList();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets a top margin of 30 and each later row 50.
            if (i == 0) {
                params1.setMargins(0, 30, 0, 0);
            } else {
                params1.setMargins(0, 50, 0, 0);
            }
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.homework_attitude_item, null);
            view.setLayoutParams(params1);
            TextView title = (TextView) view.findViewById(R.id.title);
            LinearLayout layoutContainer = (LinearLayout) view.findViewById(R.id.layout_container);
            title.setText(list.get(i).getDictionaryIdStr() + ":");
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
                    // A width of 1 with weight 1 makes the tabs of a row share its width equally.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT, 1);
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
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT, 1);
                    textView.setLayoutParams(params);
                    layoutContainer.addView(textView);
                    allTabViewList.add(textView);
                }
            }
            childLayout.addView(view);
        }
    }

    /**
     * Download completion from ImageFragment needs no action here.
     */
    @Override
    public void done() {
    }

    /**
     * After a long press to add text, asks for the text and places a label at the pressed point
     * once OK is tapped.
     */
    @Override
    public void onAddTextCallBack(final float x, final float y) {
        final InputDialog inputDialog = new InputDialog(this, true);
        inputDialog.setOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.doDismiss();
                paintFragment.drawableView.addPathText(x, y, inputDialog.getContent());
            }
        });
        inputDialog.showView();
    }

    @Override
    public void onEditTextCallBack(final TextDrawer.LabelTexts pathTexts) {

        final InputDialog inputDialog = new InputDialog(this, true);
        inputDialog.setContent(pathTexts.getText());
        inputDialog.setOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.doDismiss();
                paintFragment.drawableView.editPathText(pathTexts, inputDialog.getContent());
            }
        });
        inputDialog.showView();
    }

    /**
     * Multi-choice tabs toggle on their own. For single-choice tabs, every tab in the same row is
     * unchecked and its MarkOpt removed, and then the tapped tab is checked unless it was already
     * checked. A second tap on a checked option therefore clears the row.
     */
    class AttitudeViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            if (tabView.isMultiple()) {
                tabViewCheck(tabView);
            } else {
                boolean isSame = false;
                ViewGroup viewGroup = (ViewGroup) tabView.getParent();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    TabView itemView = (TabView) viewGroup.getChildAt(i);
                    // Tabs are matched by tag. isSame is set only when the tapped tab was checked
                    // before the row was cleared.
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
     * The free-text option switches to the editor instead of toggling, and its check state is
     * settled later by the editor's save button. Other tabs toggle and add or remove a MarkOpt
     * with an empty remark.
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
     * Removes only the first MarkOpt whose UUID equals the tag from the current student's list.
     * Nothing happens when the list is null.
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
     * Creates the list on first use, then removes any MarkOpt with the same tag before appending.
     * Each tag therefore appears at most once, and saving new free text replaces the old remark.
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
     * Resets the free-text editor, then repaints every tab from the current student's own MarkOpt
     * list. Matches become checked, and the HOMEWORK_OTHER remark goes back into the editor.
     */
    private void readStateTools(List<MarkOpt> list) {
        childLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.INVISIBLE);
        otherText.setText("");
        if (list == null) {
            list = new ArrayList<>();
        }
        // Guarantees a non-null list on the student, so the loop below and later add or remove
        // calls can use it directly.
        if (selectIndex == -1 || answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList() == null) {
            answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setMarkOptList(new ArrayList<>());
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
                    if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().get(j).getMarkOptUUID().equals(HOMEWORK_OTHER)) {
                        otherText.setText(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList().get(j).getRemark());
                    }
                }
            }
        }
    }
    //evaluation-------------------------------------------------------------------------------end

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
     * Closes the keypad and forgets the selected item. initTips calls this after each rebuild.
     */
    private void resetScoreState() {
        scoreSelectIndex = -1;
        viewCalculate.setVisibility(View.GONE);
    }

    /**
     * The retry action reruns the whole load. Success with questions selects the first question,
     * fills the picker and calls loadData. An empty list shows the empty state, and a failure
     * shows the error together with the message.
     */
    private void loadQuestionList() {
        bottomLayoutRl.setVisibility(View.INVISIBLE);
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                bottomLayoutRl.setVisibility(View.INVISIBLE);
                loadQuestionList();
            }
        });
        api.getQuestionList(homeWorkInfo.getTngCaseUUID(), classId, "0", "1", new ResponseResult<List<QuestionInfo>>() {
            @Override
            public void succeedResponse(List<QuestionInfo> obj) {

                if (obj.size() > 0) {
                    queUUID = obj.get(0).getQueUUID();
                    selectQuestionIndex = 0;
                    selectProblem.setText(obj.get(0).getQueNumShow());
                    questionList = obj;
                    setSpringTempView();
                    loadData();
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    bottomLayoutRl.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failResponse(String error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort(ReadHomeWorkActivity.this, error);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                bottomLayoutRl.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Rebuilds the picker from questionList on every call. Tapping a different question updates
     * selectQuestionIndex and queUUID and reloads. Tapping the current question only closes the
     * picker.
     */
    public void setSpringTempView() {
        springTempView.setQuestionList(questionList);
        springTempView.setCurrentPosition(selectQuestionIndex);
        springTempView.setOnTabClickListener(new SpringTempView.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (!queUUID.equals(questionList.get(position).getQueUUID())) {
                    selectQuestionIndex = position;
                    queUUID = questionList.get(position).getQueUUID();
                    selectProblem.setText(questionList.get(position).getQueNumShow());
                    loadData();
                }
            }

            @Override
            public void sameTabClick() {
                title1.setVisibility(View.VISIBLE);
                ObjectAnimator anim = ObjectAnimator.ofFloat(title2, "x", 0, title2.getWidth());
                anim.setDuration(200);
                anim.start();
            }
        });
    }

    /**
     * 点评状态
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
     * Flattens every MarkDetail of every BlockImg into localViews. A queTypeIndex above 10 makes a
     * keypad item (widgetType 1), and anything else makes a tapped item (widgetType 0). A rightFlg
     * of "-1" becomes code 9, and an empty stuScore becomes 0.
     */
    private void initTips(List<BlockImg> paper, String tngCaseUUID) {
        localViews.clear();
        for (int i = 0; i < paper.size(); i++) {
            int childType = paper.get(i).getQueTypeIndex();
            for (int j = 0; j < paper.get(i).getMarkDetailList().size(); j++) {
                MarkDetail item = paper.get(i).getMarkDetailList().get(j);
                ScoresCircleView view = new ScoresCircleView();
                if (childType > 10) {
                    view.setWidgetType(1);
                } else {
                    view.setWidgetType(0);
                }
                // circleID is the entry's position in localViews.
                view.setCircleID(localViews.size());
                // rightFlg must be numeric text once "-1" has been replaced, because it is parsed
                // as an int.
                view.setBgColor(Integer.parseInt(item.getRightFlg().equals("-1") ? "9" : item.getRightFlg()));
                view.setId(item.getBlankIndex() + "");
                // The label is the blank's 1-based position within its BlockImg, prefixed by the
                // sub-question index when there is one. For example, sub-question "2", third blank
                // gives "2-3".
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
                view.setGetScore(item.getStuScore().equals("") ? 0 : Float.parseFloat(item.getStuScore()));
                localViews.add(view);
            }
        }
        resetScoreState();
        tipAdapter.notifyDataSetChanged();
        tipView.setSelection(0);
    }

    /**
     * Resets the screen to a loading state with editing off, then fetches the answer sheets for
     * this class, homework and question. On success it opens the cached student position, or
     * student 0 when none is cached or the cached one is out of range. For example, a cached 12
     * with 10 students gives 0.
     */
    private void loadData() {
        bottomLayoutRl.setVisibility(View.INVISIBLE);
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        editMode.setVisibility(View.INVISIBLE);
        AnswerSheetCondition condition = new AnswerSheetCondition();
        condition.setClassId(classId);
        condition.setTngCaseUUID(homeWorkInfo.getTngCaseUUID());
        condition.setQueUUID(queUUID);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        editMode.setBackgroundResource(R.drawable.edit_normal);
        paintFragment.toolLayout.setVisibility(View.INVISIBLE);
        paintFragment.drawableView.mode = 1;
        api.getAnswerSheet(condition, CApp.getIns().imgAccessMode, new ResponseResult<AnswerPaperQues>() {
            @Override
            public void succeedResponse(AnswerPaperQues obj) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                resetScoreState();
                answerPaperQues = obj;
                if (answerPaperQues != null) {
                    selectIndex = 0;
                    if (answerPaperQues.getAnsPaperQuesStuList() != null && answerPaperQues.getAnsPaperQuesStuList().size() > 0) {
                        int currentPersonIndex = selectLocalQuestionIndex(queUUID, homeWorkInfo.getTngCaseUUID(), classId);
                        if (currentPersonIndex == -1) {
                            selectIndex = 0;
                        } else {
                            selectIndex = currentPersonIndex;
                        }
                        if (selectIndex > answerPaperQues.getAnsPaperQuesStuList().size() - 1) {
                            selectIndex = 0;
                        }
                        title.setText(homeWorkInfo.getTngCaseName() + "    " + answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getStuName() + "    " + (selectIndex + 1) + "/" + answerPaperQues.getAnsPaperQuesStuList().size());


                        // A sheet can be shown only when the student has at least one BlockImg.
                        // Otherwise the error state is shown.
                        if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList() != null && answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().size() > 0) {
                            if (answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(0).getMarkDetailList().size() > 0) {
                                showMarkState(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(0).getMarkDetailList().get(0).getMarkStatus());
                            }
                            paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                            paintFragment.refreshData();
                            String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                            String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                            refreshPathsData(lines, pointTexts);
                            readStateTools(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getMarkOptList());
                            initTips(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList(), answerPaperQues.getTngCaseUUID());
                            // If the question picker is still visible, slides title2 away so the
                            // loaded sheet is visible.
                            if (springTempView.getVisibility() != View.INVISIBLE) {
                                title1.setVisibility(View.VISIBLE);
                                ObjectAnimator anim = ObjectAnimator.ofFloat(title2, "x", 0, title2.getWidth());
                                anim.setDuration(200);
                                anim.start();
                            }

                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            editMode.setVisibility(View.VISIBLE);
                            bottomLayoutRl.setVisibility(View.VISIBLE);
                        } else {
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    bottomLayoutRl.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failResponse(String error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort(ReadHomeWorkActivity.this, error);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                bottomLayoutRl.setVisibility(View.INVISIBLE);
            }
        });
    }

    /***
     * 查找本地缓存答题卡索引
     * @param queUUID
     * @param tngCaseUUID
     * @return
     */
    public int selectLocalQuestionIndex(String queUUID, String tngCaseUUID, String classId) {
        int index = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select * from  read_question_index where 1=1";
        sql += "   and queUUID=?";
        sql += "   and tngCaseUUID=?";
        sql += "   and classid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(queUUID), String.valueOf(tngCaseUUID), String.valueOf(classId)});
        if (cursor.moveToFirst()) {
            cursor.move(0);
            index = cursor.getInt(cursor.getColumnIndex("preson_index"));
        }
        cursor.close();
        db.close();
        return index;
    }

    /**
     * Marks every MarkDetail of the current student as "1" locally. The unmarked-student list and
     * showMarkState then treat this student as done without reloading from the server.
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
     * Serialises each path's pathPoints as a JSON array of point arrays, for example
     * [[[x,y],[x,y]],[[x,y]]]. linesToClass reads the first two values of each point back.
     */
    private String createLines() {
        ArrayList<ArrayList<float[]>> lines = new ArrayList<>();
        paintFragment.drawableView.getPaths();
        for (int i = 0; i < paintFragment.drawableView.getPaths().size(); i++) {
            SerializablePath path = paintFragment.drawableView.getPaths().get(i);
            lines.add(path.pathPoints);
        }
        return JSON.toJSONString(lines);
    }

    /**
     * Rebuilds strokes saved by createLines. The first point starts the path and every other point
     * extends it.
     */
    private ArrayList<SerializablePath> linesToClass(String jsonString) {
        // A null or empty string gives an empty list. Each restored path gets a fixed colour and
        // width 10, whatever style it was drawn with.
        ArrayList<SerializablePath> paths = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray arrays = JSON.parseArray(jsonString);
            for (int i = 0; i < arrays.size(); i++) {
                ArrayList<float[]> temps = (ArrayList<float[]>) JSON.parseArray(arrays.get(i).toString(), float[].class);
                SerializablePath path = new SerializablePath();
                for (int k = 0; k < temps.size(); k++) {
                    if (k == 0) {
                        path.saveMoveTo(temps.get(k)[0], temps.get(k)[1]);
                    } else {
                        path.saveLineTo(temps.get(k)[0], temps.get(k)[1]);
                    }
                }
                path.setColor(getResources().getColor(R.color.pop_window_item_read));
                path.setWidth(10);
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Copies the edits into the current student and uploads it, then advances. Rapid repeat taps
     * and an empty or unloaded sheet are rejected first.
     */
    public void saveRead() {
        if (Common.isFastClick()) {
            return;
        }
        if (answerPaperQues == null || answerPaperQues.getAnsPaperQuesStuList().size() <= 0) {
            T.showShort(ReadHomeWorkActivity.this, "暂无保存数据");
            return;
        }
        bottomLayoutRl.setVisibility(View.INVISIBLE);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        for (int i = 0; i < answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().size(); i++) {
            BlockImg blockImg = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i);
            for (int j = 0; j < blockImg.getMarkDetailList().size(); j++) {
                MarkDetail markDetail = blockImg.getMarkDetailList().get(j);
                // A list entry matches a MarkDetail when the question, homework, sub-question
                // UUIDs and blank index are all equal.
                for (ScoresCircleView view : localViews) {
                    if (viewType.equals("1")) {
                        if (view.getQueUUID().equals(markDetail.getQueUuid()) &&
                                view.getTngCaseUUID().equals(answerPaperQues.getTngCaseUUID()) &&
                                view.getSubQueUUID().equals(markDetail.getSubQueUuid()) &&
                                view.getBlankIndex() == markDetail.getBlankIndex()) {
                            answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getBlockImgList().get(i).getMarkDetailList().get(j).setRightFlg(view.getBgColor() + "");
                        }
                    } else {
                        if (view.getQueUUID().equals(markDetail.getQueUuid()) &&
                                view.getTngCaseUUID().equals(answerPaperQues.getTngCaseUUID()) &&
                                view.getSubQueUUID().equals(markDetail.getSubQueUuid()) &&
                                view.getBlankIndex() == markDetail.getBlankIndex()) {
                            // In mode "2", a score of -1 or one above the total is saved as the
                            // total. For example, a total of 10 with an entered 12 saves 10.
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
        // Options, strokes and text labels are written into the student record before it is sent.
        answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setMarkOptList(getReadState());
        answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setPostilTrack(createLines());
        answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).setPostilContent(JSON.toJSONString(paintFragment.drawableView.getPathTextData()));
        paintFragment.drawableView.resetScale();
        api.save(answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), new ResponseResult<String>() {
            @Override
            public void succeedResponse(String obj) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Posts "1" on EventBus after any successful response, so subscribers refresh even
                // when the screen then closes.
                EventBus.getDefault().post("1");
                // A response of "1" ends marking: the homework's cached bitmaps are cleaned and
                // the activity closes. Any other response records the position and moves on.
                if ("1".equals(obj)) {
                    Common.cleanBitmap(answerPaperQues.getTngCaseUUID());
                    finish();
                } else {
                    resetScoreState();
                    // Stores the index of the student just saved, so the next loadData for this
                    // question reopens at that student.
                    addLocalQuestionIndex(questionList.get(selectQuestionIndex).getQueUUID(), homeWorkInfo.getTngCaseUUID(), selectIndex, classId);
                    // After the last student, the activity closes if this was the last question.
                    // Otherwise it moves to the next question, fetching the question list again
                    // and taking the entry at the new selectQuestionIndex.
                    if (selectIndex == answerPaperQues.getAnsPaperQuesStuList().size() - 1) {
                        if (questionList.size() - 1 == selectQuestionIndex) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            finish();
                            return;
                        } else {
                            selectQuestionIndex = selectQuestionIndex + 1;
                            api.getQuestionList(homeWorkInfo.getTngCaseUUID(), classId, "0", "1", new ResponseResult<List<QuestionInfo>>() {
                                @Override
                                public void succeedResponse(List<QuestionInfo> obj) {
                                    if (obj.size() > 0) {
                                        queUUID = obj.get(selectQuestionIndex).getQueUUID();
                                        selectProblem.setText(obj.get(selectQuestionIndex).getQueNumShow());
                                        questionList = obj;
                                        setSpringTempView();
                                        loadData();
                                    } else {
                                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                        bottomLayoutRl.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void failResponse(String error) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    T.showShort(ReadHomeWorkActivity.this, error);
                                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                                    bottomLayoutRl.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    } else {
                        // For any other student, it marks this student as done locally, moves to
                        // the next one and loads their sheet, per-blank list, options and strokes.
                        saveState();
                        selectIndex = selectIndex + 1;
                        paintFragment.setScale(pagerWidth, pagerHeight, answerPaperQues.getAnsPaperQuesStuList().get(selectIndex), answerPaperQues.getTngCaseUUID());
                        paintFragment.refreshData();
                        saveRefresh(selectIndex);
                        String lines = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilTrack();
                        String pointTexts = answerPaperQues.getAnsPaperQuesStuList().get(selectIndex).getPostilContent();
                        refreshPathsData(lines, pointTexts);
                        bottomLayoutRl.setVisibility(View.VISIBLE);
                    }
                    editMode.setBackgroundResource(R.drawable.edit_normal);
                    paintFragment.toolLayout.setVisibility(View.INVISIBLE);
                    paintFragment.drawableView.mode = 1;
                    if (onReadCallBack != null) {
                        onReadCallBack.callRefresh();
                    }
                    paintFragment.drawableView.mode = 1;//退出编辑模式
                }
            }

            @Override
            public void failResponse(String error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort(ReadHomeWorkActivity.this, "服务连接失败，请稍候重试！");
                bottomLayoutRl.setVisibility(View.VISIBLE);
            }
        });
    }


    /***
     * 点评完成一份缓存答题卡索引
     * @param queUUID
     * @param tngCaseUUID
     */
    public void addLocalQuestionIndex(String queUUID, String tngCaseUUID, int savedIndex, String classId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "select * from  read_question_index where 1=1";
        sql += "   and queUUID=? and tngCaseUUID=? and classid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(queUUID), String.valueOf(tngCaseUUID), String.valueOf(classId)});
        if (cursor.moveToFirst()) {
            String updateSql = "update  read_question_index  set  preson_index =?  where  queUUID=? and tngCaseUUID=? and classid=?";
            db.execSQL(updateSql, new Object[]{savedIndex, String.valueOf(queUUID), String.valueOf(tngCaseUUID), String.valueOf(classId)});
        } else {
            String nowTime = Common.GmtToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            String insertSql = "insert  into  read_question_index(queUUID,preson_index,tngCaseUUID,create_time,classid) values  (?,?,?,?,?)";
            db.execSQL(insertSql, new Object[]{String.valueOf(queUUID), savedIndex, String.valueOf(tngCaseUUID), nowTime, String.valueOf(classId)});
        }
        cursor.close();
        db.close();
    }

    /**
     * Builds an HTML page holding the current question's trunk, its sub-questions, the answer and
     * the analysis. The page loads MathJax from CApp's cssUrl, which needs JavaScript enabled. The
     * page is written through FileHtml and loaded from its file path. A write failure shows a
     * toast and leaves the WebView unloaded.
     */
    private void initHtmlView() {
        htmlView = inflater.inflate(R.layout.answer_dialog, null);
        WebView webView = (WebView) htmlView.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String info1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!DOCTYPE html>\n" +
                "<html>   \n" +
                "    <head>   \n" +
                "<style type='text/css'>\n" +
                ".quesbox p:nth-of-type(1){display:inline}; correct-cont p{overflow:hidden;}\n" +
                ".correct-cont table{width:100%!important;}\n" +
                ".correct-cont p,.correct-cont strong,.correct-cont span,.correct-cont p span,.correct-cont p span font{color:#333 !important;;font-weight:normal;font-size:12px !important;font-family:\"微软雅黑\";}\n" +
                "</style>" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">   ";
        String jsLib = "<script type=\"text/javascript\"\n" +
                "\tsrc=\"" + CApp.getIns().cssUrl + "/MathJax-2.3/MathJax.js?config=MML_HTMLorMML-full\"></script>\n  ";
        String info2 = "</head>   \n<body>  <div class=\"correct-cont\"> ";
        List<QuestionChild> questionChildrens = questionList.get(selectQuestionIndex).getQuesion();
        StringBuilder sb = new StringBuilder();
        if (questionChildrens != null && questionChildrens.size() > 0) {
            for (QuestionChild questionChild : questionChildrens) {
                if (!TextUtils.isEmpty(questionChild.getQueInfoShow())) {
                    String questionIndexInfo = "";
                    // Sub-questions with empty text are skipped. The prefix is "(n)" from
                    // queShowIndex, or "subQueNumShow." when one is given.
                    if (TextUtils.isEmpty(questionChild.getSubQueNumShow())) {
                        questionIndexInfo += "(" + questionChild.getQueShowIndex() + ")";
                    } else {
                        questionIndexInfo += questionChild.getSubQueNumShow() + ".";
                    }
                    sb.append("<div class='quesbox'><span>" + questionIndexInfo + "</span>" + questionChild.getQueInfoShow() + "</div>");
                }
            }
        }
        String content = question + questionList.get(selectQuestionIndex).getQueTrunkShow() +
                sb +
                answer + questionList.get(selectQuestionIndex).getQueAnsShow() +
                think + questionList.get(selectQuestionIndex).getQueThinkShow();
        String info3 = " </div> </body>  \n" +
                "</html>  ";
        String html = info1 + jsLib + info2 + content + info3;
        try {
            FileHtml.writeFile(html);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        webView.loadUrl("file://" + FileHtml.getFilePath());
    }

    @Override
    public void onClick(View view) {
        // The answer view needs a non-empty questionList and builds a fresh BottomView each time.
        // The evaluation dialog is created once, reused, and repainted for the current student
        // before each show, so answerPaperQues must already be loaded.
        switch (view.getId()) {
            case R.id.look_problem_answer:
                if (questionList == null) {
                    T.showShort(ReadHomeWorkActivity.this, "题目信息获取失败!");
                    return;
                }
                if (questionList.size() <= 0) {
                    T.showShort(ReadHomeWorkActivity.this, "题目信息获取失败!");
                    return;
                }
                initHtmlView();
                answerView = new BottomView(this, R.style.BottomViewTheme_Defalut, htmlView);
                answerView.setAnimation(R.style.BottomToTopAnim);
                answerView.showBottomView(true);
                answerView.show();
                break;
            case R.id.read_attitude:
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
        }
    }

    /**
     * Hides the drawing frame and asks the runtime to collect garbage once the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        paintFrameLayout.setVisibility(View.GONE);
        System.gc();
    }

    public void setOnReadsCallBack(OnReadsCallBack onReadCallBack) {
        this.onReadCallBack = onReadCallBack;
    }

    /**
     * Callback for listeners outside this screen. callRefresh is invoked after each save that
     * moves on.
     */
    public interface OnReadsCallBack {
        public void callBack();

        public void callRefresh();
    }

    /**
     * A TextView that carries a checked flag and a single- or multi-choice flag. Colours and
     * backgrounds are set by its callers, not by the flags.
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

        public void setMultiple(boolean multiple) {
            isMultiple = multiple;
        }
    }

    /**
     * Draws the per-blank list from localViews. In mode "1" the layout depends on widgetType, and
     * a new row is inflated on every call. In mode "2" a recycled row is reused when one is given.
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
            if (viewType.equals("1")) {
                if (localViews.get(position).getWidgetType() == 1) {
                    convertView = inflater.inflate(R.layout.score_list_item, null);
                    TextView textview = (TextView) convertView.findViewById(R.id.text);
                    View view = convertView.findViewById(R.id.border);
                    // The item whose keypad is open is drawn with the red circle and border, and
                    // all others with blue.
                    if (scoreSelectIndex == position) {
                        textview.setBackgroundResource(R.drawable.score_circle_red);
                        view.setBackgroundResource(R.drawable.score_border_red);
                    } else {
                        textview.setBackgroundResource(R.drawable.score_circle_blue);
                        view.setBackgroundResource(R.drawable.score_border_blue);
                    }
                    TextView scoreValue = (TextView) convertView.findViewById(R.id.score_value);
                    textview.setText(localViews.get(position).getText());
                    scoreValue.setText(scoreChange(localViews.get(position).getBgColor()));
                } else {
                    convertView = inflater.inflate(R.layout.tip_list_item, null);
                    TextView textview = (TextView) convertView.findViewById(R.id.text);
                    textview.setText(localViews.get(position).getText());
                    ImageView imgView = (ImageView) convertView.findViewById(R.id.img);
                    // The icon is chosen from the item's code: 0, 5, or any other value.
                    if (localViews.get(position).getBgColor() == 0) {//wrong
                        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.problem_wrong));
                    } else if (localViews.get(position).getBgColor() == 5) {
                        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.problem_right));
                    } else {
                        imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.problem_normal));
                    }
                }
            } else {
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
                textview.setText(localViews.get(position).getText());
                scoreValue.setText(localViews.get(position).getGetScore() == -1 ? "" : (localViews.get(position).getGetScore() + ""));
            }
            // Scales the inflated row with AutoUtils before returning it.
            AutoUtils.autoSize(convertView);
            return convertView;
        }
    }
}
