/*
 * Shows knowledge-point statistics for one exam and class in a WebView running a bundled HTML
 * page. setData must supply arguments holding "examId" and "currentClassId" before the view is
 * created. onViewCreated shows the loading state, sets up the WebView and loads the page.
 * refreshView runs on resume, once more a second later through mHandler, and on retry. It fetches
 * a JSON string through Analysis, switches the MultiStateView to content, empty or error, and
 * passes the JSON to the page's loaddata function.
 */
package com.galvovex.phoneapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.Analysis;

public class KnowledgePointFragment extends BaseFragment {

	private WebView mWebView;
	/**
	 * Any message triggers refreshView. The delayed message sent from onViewCreated is removed in
	 * onDestroyView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);

			refreshView();
		}

	};
	Bundle bundle;
	MultiStateView multiStateView;
	Analysis analysis = null;

	String JsonData = "";

	public KnowledgePointFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_knowledge_point, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bundle = getArguments();
		multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		multiStateView.setTryListening(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				multiStateView.setViewState(MultiStateView.ViewState.LOADING);
				refreshView();

			}
		});
		analysis = new Analysis(this);
		// The WebView is looked up in the activity's layout rather than in this fragment's view.
		mWebView=(WebView) getActivity().findViewById(R.id.webview);

		//启用支持javascript
		WebSettings settings = mWebView.getSettings();
		// JavaScript must be on because results reach the page only by calling its loaddata
		// function.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);


		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.loadUrl("file:///android_asset/knoledgeList.html");
		mHandler.sendEmptyMessageDelayed(1,1000);
	}

	public void setData(Bundle bundle) {
		setArguments(bundle);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeMessages(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshView();
	}

	public void refreshView() {
		String currentClassId = bundle.getString("currentClassId");
		String examId = bundle.getString("examId");
		analysis.getKnowledgeStatisticsToString(examId, currentClassId, new ResponseResult<String>() {
			@Override
			public void succeedResponse(String obj) {
				// Null, "" and "[]" all show the empty state. For example, "[]" leads to EMPTY and
				// loaddata is not called.
				if (obj != null && !obj.equals("") && !obj.equals("[]")) {

					JsonData = obj;
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					// Posting runs loadUrl on the handler's thread. The JSON text becomes the
					// call's argument literally, as in loaddata([...]).
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							mWebView.loadUrl("javascript:loaddata(" + JsonData + ")");
						}
					});

				} else {
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}

			}

			@Override
			public void failResponse(String error) {
				multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				T.showShort(getActivity(), error);
			}
		});
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			// Confirming the result and returning true ends the page's alert() at once, without
			// showing a dialog.
			result.confirm();
			return true;
		}

	}

	final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}

		/**
		 * This is not called on the UI thread. Note that methods marked as &#064;JavascriptInterface are
		 * still executed on a background thread. If you wish to display the
		 * JavaScript alert panel or change something on the UI then you must
		 * explicitly run that task on the UI thread.
		 */
		@JavascriptInterface
		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

	}

}
