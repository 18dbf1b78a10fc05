/*
 * Shows a chapter's questions in a local HTML page inside a WebView and lets the page's script
 * drive the selection through a JavaScript bridge registered as "myjs". onCreate sets up the
 * WebView and reads the chapter UUID, case UUID and operationType from the launching intent. It
 * then calls loadData, which fetches the questions, builds saveMultiTngQueDto and passes the raw
 * JSON to the page. The SelectQuestionListen callbacks switch each item's used flag between "1"
 * and "0" in that shared DTO, and saveQuestion posts the whole DTO. These callbacks expect a
 * successful load first, because saveMultiTngQueDto stays null until then.
 */
package com.galvovex.phoneapp.js;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 选烤题设置
 */
public class SelectQuestionsActivity extends BaseFragmentActivity implements
		SelectQuestionListen {
	TextView trainingTitle;

	MultiStateView multiStateView;
	
	private WebView mWebView;
	private SelectQuestionJS js;
	private Handler mHandler = new Handler();
	/**
	 * Each successful load appends the queUuid of every returned question in server order; this
	 * class never clears the list.
	 */
	public ArrayList<String> idLists = new ArrayList<String>();
	LoadingDialog loadingDialog;
	UserApi userApi;
	String bookTrainingChapterUuid;
	String tngCaseUuid;
	String operationType;
	/**
	 * The one list of questions the page selects from; it is created only when a response is
	 * non-empty, and every bridge callback reads or changes it in place.
	 */
	SaveMultiTngQueDto saveMultiTngQueDto;
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_select_question);
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectQuestionsActivity.this.finish();
					}
				});
		trainingTitle = (TextView) findViewById(R.id.training_title);
		multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
		mWebView =(WebView) findViewById(R.id.web_view);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		js = new SelectQuestionJS(this);
		js.setSelectQuestionListen(SelectQuestionsActivity.this);

		WebSettings webSettings = mWebView.getSettings();
		
		webSettings.setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		webSettings.setJavaScriptEnabled(true);
		// The page reaches SelectQuestionJS under the name "myjs", and that object reports clicks
		// back through the listener set just above.
		mWebView.addJavascriptInterface(js, "myjs");

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key first steps back through the WebView's history; only when there is
				// none is the event left unconsumed, so the activity handles it and closes.
				boolean consumed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mWebView.canGoBack()) {
							mWebView.goBack();
							consumed = true;
						}
					}
				}
				return consumed;
			}
		});
		mWebView.loadUrl("file:///android_asset/selectquestion.html");
		userApi = new UserApi(this);

		bookTrainingChapterUuid = this.getIntent().getStringExtra("BookTrainingChapterUuid");

		tngCaseUuid = this.getIntent().getStringExtra("TngCaseUuid");
		operationType = this.getIntent().getStringExtra("operationType");
		loadData();
	}

	private void loadData() {
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		// The retry button reruns the same request, which first puts the view back into the
		// LOADING state.
		multiStateView.setTryListening(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		userApi.getBookTrainingChapterQueList(bookTrainingChapterUuid, tngCaseUuid,new ResponseResult<String>() {

			@Override
			public void succeedResponse(final String data) {
				// A null body, an empty body or the literal "[]" means no questions and shows the
				// EMPTY state; any other body is parsed as an array of ResQuestionStoreDto.
				if (data != null&&!data.equals("")&&!data.equals("[]")) {
					trainingTitle.setText(getIntent().getStringExtra("TngCaseName"));
					List<ResQuestionStoreDto> resQuestionStoreDtoList = JSON.parseArray(data, ResQuestionStoreDto.class);
					saveMultiTngQueDto = new SaveMultiTngQueDto();
					saveMultiTngQueDto.setTngCaseUuid(tngCaseUuid);
					saveMultiTngQueDto.setBookTrainingChapterUuid(bookTrainingChapterUuid);
					saveMultiTngQueDto.setQueList(resQuestionStoreDtoList);
					for(ResQuestionStoreDto item:resQuestionStoreDtoList){
						idLists.add(item.getQueUuid());
					}
					// The raw JSON text is pasted directly as the argument of the page's wave
					// function and run 500 ms later on the main-thread handler.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mWebView.loadUrl("javascript:wave(" + data + ")");
						}
					}, 500);
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				} else {
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}

			@Override
			public void failResponse(String msg) {
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				T.showShort(SelectQuestionsActivity.this, msg);
			}
		});

	}

	@Override
	public void singleClick(String questionId) {
		for(ResQuestionStoreDto item:saveMultiTngQueDto.getQueList()){
			if(item.getQueUuid().equals(questionId)){
				item.setUsed("1");
				break;
			}
		}
		userApi.saveTngCaseQue(tngCaseUuid, questionId, new ResponseResult<String>() {

				@Override
				public void succeedResponse(String obj) {
				}

				@Override
				public void failResponse(String msg) {
					T.showShort(SelectQuestionsActivity.this, msg);
				}
			});
	}
	@Override
	public void removeClick(String questionId) {
		List<ResQuestionStoreDto> resQuestionStoreDtoList = saveMultiTngQueDto.getQueList();
		for(ResQuestionStoreDto item:resQuestionStoreDtoList){
			if(item.getQueUuid().equals(questionId)){
				item.setUsed("0");
				break;
			}
		}
	}
	@Override
	public void allClick() {
		List<ResQuestionStoreDto> resQuestionStoreDtoList = saveMultiTngQueDto.getQueList();
		for(ResQuestionStoreDto item:resQuestionStoreDtoList){
			item.setUsed("1");
		}
	}
	@Override
	public void removeAllClick() {
		List<ResQuestionStoreDto> resQuestionStoreDtoList = saveMultiTngQueDto.getQueList();
		for(ResQuestionStoreDto item:resQuestionStoreDtoList){
			item.setUsed("0");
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
	 * Posts the whole DTO behind a loading dialog and finishes the activity on success. It then
	 * posts "3" on EventBus when operationType is "update". When isBack is false it also posts
	 * "4", and for any other operationType it opens EditQuestionActivity with the returned
	 * HwTrainingCaseDto. For example, "update" with isBack false posts "3" and then "4" and opens
	 * no screen.
	 */
	private void save(final boolean isBack){
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		userApi.saveMultiTngCaseQue(saveMultiTngQueDto,new ResponseResult<HwTrainingCaseDto>() {
			@Override
			public void succeedResponse(final HwTrainingCaseDto item) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				SelectQuestionsActivity.this.finish();
				if("update".equals(operationType)){
					EventBus.getDefault().post("3");
				}
				if(!isBack){
					EventBus.getDefault().post("4");
					if(!"update".equals(operationType)){
						Intent intent = new Intent(SelectQuestionsActivity.this,EditQuestionActivity.class);
						intent.putExtra("HwTrainingCaseDto",item);
						startActivity(intent);
					}
				}
			}

			@Override
			public void failResponse(String msg) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				T.showShort(SelectQuestionsActivity.this, msg);
			}
		});
	}
	


}
