/*
 * Lets the user pick which questions of a book chapter belong to a training case, using a WebView
 * page. loadData fetches the chapter's questions, keeps them in a SaveMultiTngQueDto and passes
 * the same JSON to the page's wave script. Page taps come back through SelectQuestionJS and set
 * each question's used flag in that DTO. save sends the DTO to the server, then finishes and posts
 * EventBus strings, and in non-update mode it opens EditQuestionActivity with the saved case.
 */
package com.galvovex.phoneapp.js;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.HwTrainingCaseDto;
import com.galvovex.volley.model.ResQuestionStoreDto;
import com.galvovex.volley.model.SaveMultiTngQueDto;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SelectQuestionActivity extends BaseFragmentActivity implements SelectQuestionListen {
    private WebView mWebView;
    private SelectQuestionJS js;
    private Handler mHandler = new Handler();
    TextView trainingTitle;
    String bookTrainingChapterUuid;
    String tngCaseUuid;
    UserApi userApi;
    /**
     * Selection state sent on save. It stays null until a non-empty question list has loaded, and
     * the back button uses that to decide whether to save.
     */
    SaveMultiTngQueDto saveMultiTngQueDto;
    MultiStateView multiStateView;
    /**
     * "update" when editing an existing case; it decides which events save posts and whether save
     * opens EditQuestionActivity.
     */
    String operationType;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_question);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a list has loaded, this button goes through save(true), which finishes the
                // screen only if the save succeeds.
                if (saveMultiTngQueDto == null) {
                    finish();
                }else{
                    save(true);
                }
            }
        });

        trainingTitle = (TextView) findViewById(R.id.training_title);

        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        js = new SelectQuestionJS(this);
        js.setSelectQuestionListen(this);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(js, "myjs");
        // Returning true after loading the URL in the same view keeps link navigation inside this
        // WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;

            }

        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through WebView history first; returning false once there is none
                // lets the press reach the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        mWebView.loadUrl("file:///android_asset/selectquestion.html");
        userApi = new UserApi(this);
        bookTrainingChapterUuid = getIntent().getStringExtra("BookTrainingChapterUuid");
        tngCaseUuid = getIntent().getStringExtra("TngCaseUuid");
        operationType=getIntent().getStringExtra("operationType");

        // Intent extras BookTrainingChapterUuid, TngCaseUuid and operationType are read just
        // before this; loadData sends the first two.
        loadData();
    }

    private void loadData() {
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // The retry listener is set again on each call and simply repeats the same request.
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        userApi.getBookTrainingChapterQueList(bookTrainingChapterUuid, tngCaseUuid, new ResponseResult<String>() {
            @Override
            public void succeedResponse(final String data) {
                // An absent, blank or "[]" body shows the empty state and leaves
                // saveMultiTngQueDto as it was.
                if (data == null || data.equals("") || data.equals("[]")){
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }else{
                    saveMultiTngQueDto = new SaveMultiTngQueDto();
                    saveMultiTngQueDto.setTngCaseUuid(tngCaseUuid);
                    saveMultiTngQueDto.setBookTrainingChapterUuid(bookTrainingChapterUuid);
                    trainingTitle.setText(getIntent().getStringExtra("TngCaseName"));
                    // The parsed list becomes the DTO's queList, and the page receives the raw
                    // data, so both hold the same questions in the same order.
                    List<ResQuestionStoreDto> resQuestionStoreDtoList = JSON.parseArray(data, ResQuestionStoreDto.class);
                    saveMultiTngQueDto.setQueList(resQuestionStoreDtoList);
                    final String scriptArgument = toScriptArgument(data);
                    // CONTENT is shown at once, while the wave call waits 500 ms on the main
                    // thread; nothing else orders it after the page load started in onCreate.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:wave("+scriptArgument+")");
                        }
                    }, 500);
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

            }

            @Override
            public void failResponse(String error) {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                T.showShort(SelectQuestionActivity.this, error);
            }
        });
    }

    private static String toScriptArgument(String json) {
        return JSON.toJSONString(JSON.parse(json)).replace("%", "\\u0025");
    }

    /**
     * Marks the first question with a matching UUID as used "1"; an unknown UUID changes nothing.
     * These click methods need saveMultiTngQueDto, which exists only after a non-empty load.
     */
    @Override
    public void singleClick(String queUuid) {
        List<ResQuestionStoreDto> resQuestionStoreDtoList = saveMultiTngQueDto.getQueList();
        for (ResQuestionStoreDto resQuestionStoreDto :
                resQuestionStoreDtoList) {
            if (resQuestionStoreDto.getQueUuid().equals(queUuid)) {
                resQuestionStoreDto.setUsed("1");
                break;
            }
        }
    }

    /**
     * Counterpart of singleClick: sets used "0" on the first match.
     */
    @Override
    public void removeClick(String queUuid) {
        List<ResQuestionStoreDto> resQuestionStoreDtoList = saveMultiTngQueDto.getQueList();
        for (ResQuestionStoreDto resQuestionStoreDto :
                resQuestionStoreDtoList) {
            if (resQuestionStoreDto.getQueUuid().equals(queUuid)) {
                resQuestionStoreDto.setUsed("0");
                break;
            }
        }
    }

    /**
     * Marks every loaded question as used "1"; removeAllClick below sets them all to "0".
     */
    @Override
    public void allClick() {
        List<ResQuestionStoreDto> resQuestionStoreDtoList = saveMultiTngQueDto.getQueList();
        for (ResQuestionStoreDto resQuestionStoreDto :
                resQuestionStoreDtoList) {
            resQuestionStoreDto.setUsed("1");
        }
    }

    @Override
    public void removeAllClick() {
        List<ResQuestionStoreDto> resQuestionStoreDtoList = saveMultiTngQueDto.getQueList();
        for (ResQuestionStoreDto resQuestionStoreDto :
                resQuestionStoreDtoList) {
            resQuestionStoreDto.setUsed("0");
        }

    }

    @Override
    public void saveQuestion() {
        // called on the WebView's JavaBridge thread: the loading dialog needs the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                save(false);
            }
        });
    }

    /**
     *
     * @param isBack //是否返回
     */
    private void save(final boolean isBack) {

        // A new loading dialog is created on each call, and the whole saveMultiTngQueDto with its
        // used flags is sent.
        loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
        userApi.saveMultiTngCaseQue(saveMultiTngQueDto, new ResponseResult<HwTrainingCaseDto>() {
            @Override
            public void succeedResponse(HwTrainingCaseDto item) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                // After success this screen finishes, "update" mode posts "3" so
                // EditQuestionActivity reloads, and a save from the page (isBack false) also posts
                // "4". Outside update mode, a page save also opens EditQuestionActivity with the
                // saved case. Example: operationType "update" with isBack false posts "3" then "4"
                // and opens nothing, while isBack true outside update mode posts nothing.
                finish();
                if ("update".equals(operationType)){
                    EventBus.getDefault().post("3");
                }
                if (!isBack){
                    EventBus.getDefault().post("4");
                    if (!"update".equals(operationType)){
                        Intent intent = new Intent(SelectQuestionActivity.this, EditQuestionActivity.class);
                        intent.putExtra("HwTrainingCaseDto", item);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void failResponse(String error) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                // On failure the screen stays open with its selections, so saving can be retried.
                T.showShort(SelectQuestionActivity.this, error);
            }
        });
    }
}
