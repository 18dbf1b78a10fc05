/*
 * Shows one training case's questions in a WebView page and lets the user rename the case, change
 * its level, delete questions or go pick more. onCreate loads the local page, reads the case from
 * the intent and requests the question list. Each response goes to the page's loadquestion script,
 * and its question UUIDs are kept in questionIDs. Page buttons call back through EditQuestionJS
 * into the EditQuestionListen methods here. The activity stays registered on the default EventBus
 * while alive, reloads when another screen posts "3", and itself posts "2" after saving the case
 * or submitting.
 */
package com.galvovex.phoneapp.js;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.ChoiceActivity;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.ShowTipDialog;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.HwTrainingCaseDto;
import com.galvovex.volley.model.QuestionInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EditQuestionActivity extends BaseFragmentActivity implements EditQuestionListen {

    WebView mWebView;
    EditQuestionJS editQuestionJS;
    /**
     * Raw JSON text of the most recent successful question-list response; empty until the first
     * one arrives.
     */
    String jsonData = "";
    private Handler mHandler = new Handler();
    TextView caseName;
    ImageView tngLevel;
    HwTrainingCaseDto hwTrainingCaseDto;
    String tngCaseUuid;
    /**
     * UUIDs of the questions in the last loaded list, rebuilt on every successful load and trimmed
     * when a delete succeeds.
     */
    List<String> questionIDs = new ArrayList<>();
    HomeWork homeWork = new HomeWork(this);
    UserApi userApi;
    LoadingDialog dialog;
    MultiStateView multiStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_question);

        userApi = new UserApi(this);
        // Registration is matched by the unregister in onDestroy; while registered, posted strings
        // reach onEventMainThread.
        EventBus.getDefault().register(this);

        findViewById(R.id.edit_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaseDialog(EditQuestionActivity.this);
            }
        });

        //multiStateView初始化
        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        // The retry action refetches the same case, so tngCaseUuid must already be set by the time
        // the error state can be shown.
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadQuestion(tngCaseUuid);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tngLevel = (ImageView) findViewById(R.id.tng_level);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        editQuestionJS = new EditQuestionJS(this);
        editQuestionJS.setEditQuestionListen(this);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach EditQuestionJS under the name "editJS", so setEditQuestionListen
        // must run before the page can call it.
        mWebView.addJavascriptInterface(editQuestionJS, "editJS");

        mWebView.loadUrl("file:///android_asset/editquestion.html");
        // The intent must carry a HwTrainingCaseDto under this key; tngCaseUuid is copied from it
        // once and used for all later requests.
        hwTrainingCaseDto = (HwTrainingCaseDto) getIntent().getSerializableExtra("HwTrainingCaseDto");
        tngCaseUuid = hwTrainingCaseDto.getTngCaseUuid();

        caseName = (TextView) findViewById(R.id.case_name);
        caseName.setText(hwTrainingCaseDto.getTngCaseName());
        // Only type "1" cases show a level badge; for example TRAINING_CASE_LVL_2 selects the yi
        // drawable. A type "1" case with any other level keeps the layout's own background, and
        // every other type hides the badge while keeping its space.
        if (hwTrainingCaseDto.getTngType().equals("1")) {
            if (hwTrainingCaseDto.getTngCaseLvl().equals("TRAINING_CASE_LVL_1")) {
                tngLevel.setBackgroundResource(R.drawable.jia);
            } else if (hwTrainingCaseDto.getTngCaseLvl().equals("TRAINING_CASE_LVL_2")) {
                tngLevel.setBackgroundResource(R.drawable.yi);
            } else if (hwTrainingCaseDto.getTngCaseLvl().equals("TRAINING_CASE_LVL_3")) {
                tngLevel.setBackgroundResource(R.drawable.bing);
            }
        } else {
            tngLevel.setVisibility(View.INVISIBLE);
        }


        // Runs after the WebView load has only been started, so the page may still be loading when
        // the response arrives.
        loadQuestion(tngCaseUuid);

    }

    /**
     * EventBus delivers every posted String here on the main thread. Only "3", which
     * SelectQuestionActivity posts after saving in update mode, triggers a reload; other strings
     * such as "2" and "4" are ignored.
     */
    public void onEventMainThread(String msg) {
//        这里有两次请求，需要区分一下
        if ("3".equals(msg)) {
            loadQuestion(tngCaseUuid);
        }
    }

    private void loadQuestion(final String tngCaseUuid) {
        // The loading state lasts until the response sets CONTENT (inside the delayed script call)
        // or ERROR.
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        userApi.getQuestionListToString(tngCaseUuid, "", "1", "0", new ResponseResult<String>() {
            @Override
            public void succeedResponse(String data) {
                jsonData = data;
                final String scriptArgument = toScriptArgument(data);
                // The script call runs 300 ms later on the main thread; nothing else orders it
                // after the page load begun in onCreate.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:loadquestion(" + scriptArgument + ")");
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }, 300);


                // Parses the same response again to collect question UUIDs, replacing those of the
                // previous load.
                List<QuestionInfo> questionInfos = JSON.parseArray(jsonData, QuestionInfo.class);
                // Clearing first keeps repeated loads from piling up duplicate UUIDs.
                questionIDs.clear();
                for (QuestionInfo questionInfo :
                        questionInfos) {
                    questionIDs.add(questionInfo.getQueUUID());
                }

            }

            @Override
            public void failResponse(String error) {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);

            }
        });

    }

    private static String toScriptArgument(String json) {
        return JSON.toJSONString(JSON.parse(json)).replace("%", "\\u0025");
    }

    /**
     * Opens a bottom sheet for renaming the case and, for type "1", choosing its level. The sheet
     * stays open until a save succeeds or cancel is tapped.
     */
    public void showCaseDialog(Context context) {
        final ShowTipDialog answerView = new ShowTipDialog(context, R.style.TransparentDialogStyle, R.layout.show_case);
        answerView.setAnimation(R.style.AnimBottom);
        answerView.initBottomView(true);
        answerView.show();
        final RadioButton taskCase = (RadioButton) answerView.getView().findViewById(R.id.case_task);
        final RadioButton aCase = (RadioButton) answerView.getView().findViewById(R.id.case_a);
        final RadioButton bCase = (RadioButton) answerView.getView().findViewById(R.id.case_b);
        final RadioButton cCase = (RadioButton) answerView.getView().findViewById(R.id.case_c);
        final EditText nameCase = (EditText) answerView.getView().findViewById(R.id.case_name);
        TextView cancelCase = (TextView) answerView.getView().findViewById(R.id.case_cancel);
        TextView okCase = (TextView) answerView.getView().findViewById(R.id.case_ok);
        okCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name checks: empty text is refused, and so is anything over 30 characters as
                // counted by String.length. A 31-character name therefore gets the second message.
                if (nameCase.getText().toString().equals("")) {
                    T.showLong(EditQuestionActivity.this, "练案名称不能为空");
                } else if (nameCase.getText().toString().length() > 30) {
                    T.showLong(EditQuestionActivity.this, "练案名称不能超过30个字符!");
                } else {
                    dialog = new LoadingDialog(EditQuestionActivity.this);
                    dialog.show();
                    // Builds a fresh DTO instead of editing hwTrainingCaseDto, copying type,
                    // chapter, book and case UUID so the save targets the same case.
                    HwTrainingCaseDto caseDto = new HwTrainingCaseDto();
                    caseDto.setTngCaseName(nameCase.getText().toString());
                    caseDto.setTngType(hwTrainingCaseDto.getTngType());
                    caseDto.setChapterUuid(hwTrainingCaseDto.getChapterUuid());
                    caseDto.setBookUuid(hwTrainingCaseDto.getBookUuid());
                    // Level is sent only for type "1"; if no level button is checked it goes as an
                    // empty string.
                    if (hwTrainingCaseDto.getTngType().equals("1")) {
                        String level = "";
                        if (aCase.isChecked()) {
                            level = "TRAINING_CASE_LVL_1";
                        } else if (bCase.isChecked()) {
                            level = "TRAINING_CASE_LVL_2";
                        } else if (cCase.isChecked()) {
                            level = "TRAINING_CASE_LVL_3";
                        }
                        caseDto.setTngCaseLvl(level);
                    }
                    caseDto.setTngCaseUuid(tngCaseUuid);
                    homeWork.saveTngCase(caseDto, new ResponseResult<HwTrainingCaseDto>() {
                        @Override
                        public void succeedResponse(HwTrainingCaseDto item) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Posting "2" tells other subscribers the case changed. The server's
                            // returned item then replaces hwTrainingCaseDto, so the title, badge
                            // and later dialogs show the saved values.
                            EventBus.getDefault().post("2");
                            hwTrainingCaseDto = item;
                            caseName.setText(item.getTngCaseName());
                            // Only the badge image is updated here; unlike onCreate, nothing hides
                            // the badge for other types.
                            if (item.getTngType().equals("1")) {
                                if (item.getTngCaseLvl().equals("TRAINING_CASE_LVL_1")) {
                                    tngLevel.setBackgroundResource(R.drawable.jia);
                                } else if (item.getTngCaseLvl().equals("TRAINING_CASE_LVL_2")) {
                                    tngLevel.setBackgroundResource(R.drawable.yi);
                                } else if (item.getTngCaseLvl().equals("TRAINING_CASE_LVL_3")) {
                                    tngLevel.setBackgroundResource(R.drawable.bing);
                                }
                            }
                            answerView.getBv().dismiss();
                        }

                        @Override
                        public void failResponse(String error) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // On failure the sheet stays open with its edits, so the user can
                            // retry.
                            T.showLong(EditQuestionActivity.this, error);
                        }
                    });
                }
            }
        });

        final LinearLayout layoutLevel = (LinearLayout) answerView.getView().findViewById(R.id.layout_case_level);
        // Prefills the sheet from the current case: type "1" shows the level row and checks the
        // matching level, and type "2" hides the row. Other types change neither the label nor the
        // row.
        if (hwTrainingCaseDto.getTngType().equals("1")) {
            taskCase.setText("作业");
            layoutLevel.setVisibility(View.VISIBLE);
            if (hwTrainingCaseDto.getTngCaseLvl().equals("TRAINING_CASE_LVL_1")) {
                aCase.setChecked(true);
            } else if (hwTrainingCaseDto.getTngCaseLvl().equals("TRAINING_CASE_LVL_2")) {
                bCase.setChecked(true);
            } else if (hwTrainingCaseDto.getTngCaseLvl().equals("TRAINING_CASE_LVL_3")) {
                cCase.setChecked(true);
            }
        } else if (hwTrainingCaseDto.getTngType().equals("2")) {
            taskCase.setText("单元测试");
            layoutLevel.setVisibility(View.GONE);
        }

        nameCase.setText(hwTrainingCaseDto.getTngCaseName());

        cancelCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerView.getBv().dismiss();
            }
        });

    }

    /**
     * Posts "2" so other screens can refresh, then closes this screen. Like the other listener
     * methods it is called from page script via EditQuestionJS, so it runs on the WebView's bridge
     * thread rather than the main thread.
     */
    @Override
    public void submitQuestion() {
        EventBus.getDefault().post("2");
        finish();
    }

    /**
     * Asks the server to drop one question from this case. On success the list is refetched and
     * the UUID is removed from questionIDs at once, because the reload's response arrives later
     * and rebuilds the list anyway. Failure only shows the error text.
     */
    @Override
    public void deleteQuestion(final String queUUID) {
        userApi.delTngCaseQue(tngCaseUuid, queUUID, new ResponseResult<String>() {
            @Override
            public void succeedResponse(String data) {
                loadQuestion(tngCaseUuid);
                if (questionIDs.contains(queUUID)) {
                    questionIDs.remove(queUUID);
                }
            }

            @Override
            public void failResponse(String error) {
                T.showLong(EditQuestionActivity.this, error);

            }
        });
    }

    /**
     * Opens ChoiceActivity in "update" mode for the current case. It reads hwTrainingCaseDto, so a
     * name saved in the sheet is what gets passed along.
     */
    @Override
    public void selectQuestion() {
        Intent intent = new Intent(this, ChoiceActivity.class);
        intent.putExtra("operationType", "update");
        intent.putExtra("TngCaseUuid",hwTrainingCaseDto.getTngCaseUuid());
        intent.putExtra("TngCaseName",hwTrainingCaseDto.getTngCaseName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
