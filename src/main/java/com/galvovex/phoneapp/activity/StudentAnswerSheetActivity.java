/*
 * Shows one student's answer sheet in a WebView that loads a bundled HTML page, then fetches that
 * student's answers through Analysis using the UUIDs and class id carried by the launching intent.
 * On success the raw response string is passed to the page's wave function together with the
 * tngType extra. Empty data switches MultiStateView to its EMPTY view, and a failure switches it
 * to ERROR. The refresh button and the MultiStateView retry both rerun loadData with the same
 * intent, so a reload always repeats the original request.
 */
package com.galvovex.phoneapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.Analysis;

public class StudentAnswerSheetActivity extends BaseFragmentActivity {
	private WebView mWebView;

	private Handler mHandler = new Handler();
	Analysis analysis = null;
	MultiStateView multiStateView;
	/**
	 * Holds the last non-empty response, which the delayed runnable reads when it builds the
	 * script call.
	 */
	String JsonData = "";
	Intent intent;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_student_answer_sheet);
		intent = getIntent();
		
		multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
		findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the retry listener, this does not switch to LOADING first, so the current
				// view stays until the response arrives.
				loadData(intent);
				
			}
		});
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		multiStateView.setTryListening(new OnClickListener() {
			@Override
			public void onClick(View v) {
				multiStateView.setViewState(MultiStateView.ViewState.LOADING);
				loadData(intent);

			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_text);
		// getStringExtra returns null for a missing extra, and string concatenation then shows the
		// text "null" in its place.
		title.setText(intent.getStringExtra("title") + " "
				+ intent.getStringExtra("studentName"));
		analysis = new Analysis(this);
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		mWebView.setWebChromeClient(new MyWebChromeClient());

		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		mWebView.loadUrl("file:///android_asset/answersheet.html");
		loadData(intent);

	}

	private void loadData(final Intent intent) {
		analysis.getAllQuesInfoByStu(intent.getStringExtra("tngCaseUUID"),
				intent.getStringExtra("stuUUID"),
				intent.getStringExtra("classId"),
				CApp.getIns().imgAccessMode,
				new ResponseResult<String>() {

					@Override
					public void succeedResponse(String data) {
						// An empty JSON array counts as no data, as do null and the empty string;
						// in that case JsonData keeps its previous value.
						if (data == null || data.equals("")
								|| data.equals("[]")) {
							multiStateView
									.setViewState(MultiStateView.ViewState.EMPTY);
							return;
						}
						JsonData = data;
						multiStateView
								.setViewState(MultiStateView.ViewState.CONTENT);
						// Runs on the main thread after 200 ms. Both values are spliced unquoted
						// into the script, so the response must be a JavaScript literal and
						// tngType must be an expression; for example, data [1,2] with type 3
						// becomes javascript:wave([1,2],3).
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {

								String type = intent.getStringExtra("tngType");
								mWebView.loadUrl("javascript:wave(" + JsonData
										+ "," + type + ")");
							}
						}, 200);
					}

					@Override
					public void failResponse(String data) {
						T.showShort(StudentAnswerSheetActivity.this, data);
						multiStateView
								.setViewState(MultiStateView.ViewState.ERROR);
					}
				});
	}

	final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}

		/**
		 * This is not called on the UI thread, so work is posted to the handler.
		 */
		@JavascriptInterface
		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				public void run() {

				}
			});
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, java.lang.String
				message, final android.webkit.JsResult result) {
			// Confirming at once and returning true means no dialog is shown, and the page's alert
			// call returns immediately.
			result.confirm();

			return true;
		}
	}
}
