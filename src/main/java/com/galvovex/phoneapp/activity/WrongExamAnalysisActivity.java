/*
 * Shows the analysis of one question: its stem, its sub-questions with their answers, and the
 * students listed under each option. downloadData fetches a QuestionAccuracy through Analysis and
 * builds two HTML documents. It writes each one to a file through FileHtml and loads them into two
 * WebViews: a short stem-only page and a full page, which the more_layout control swaps between.
 * The option list then feeds the tab indicator, and the selected tab's students are copied into
 * stuLists, the list PersonAdapter draws in the grid. The retry action reruns downloadData,
 * reusing the same lists.
 */
package com.galvovex.phoneapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.FileHtml;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.NoScrollGridView;
import com.galvovex.phoneapp.widget.indicator.TabIndicatorTor;
import com.galvovex.phoneapp.widget.indicator.TabIndicatorTor.OnTabReselectedListener;
import com.galvovex.volley.api.Analysis;
import com.galvovex.volley.model.QuestionAccuracy;
import com.galvovex.volley.model.QuestionAccuracyStudent;
import com.galvovex.volley.model.QuestionChild;
import com.galvovex.volley.model.StudentInfoBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class WrongExamAnalysisActivity extends BaseFragmentActivity implements
		OnClickListener {


	TabIndicatorTor tabPageIndicator;
	NoScrollGridView noScrollGridView;
	PersonAdapter personAdapter;

	TextView moreTxt;
	TextView qidTxt;
	TextView rightPercent;
	
	WebView webView1;
	
	WebView webView2;

	/**
	 * Built during field initialization, which runs before onCreate.
	 */
	Analysis analysis = new Analysis(this);

	MultiStateView multiStateView;

	String htmlContent1 = "";
	String htmlContent2 = "";
	 /**
	  * Each list is kept as a single instance for the activity's life. The tab listener and the
	  * adapter read these fields directly, so refreshes clear and refill the lists in place.
	  */
	 List<QuestionAccuracyStudent> optionLists = new ArrayList<>();
	 List<StudentInfoBean> stuLists = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_wrong_exam);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		multiStateView 					= (MultiStateView) findViewById(R.id.multi_state_view_wrong);		
		multiStateView.setTryListening(new OnClickListener() {
			@Override
			public void onClick(View v) {
				multiStateView.setViewState(MultiStateView.ViewState.LOADING);
				downloadData();
			}
		});
		qidTxt = (TextView) findViewById(R.id.qid);
		rightPercent = (TextView) findViewById(R.id.right_percent);
		// A missing ScoreRate extra shows as null% because concatenation turns null into the text
		// "null".
		rightPercent.setText(getIntent().getStringExtra("ScoreRate") + "%");
		TextView titleTxt = (TextView) findViewById(R.id.analysis_title);
		titleTxt.setText(getIntent().getStringExtra("title"));
		this.webView1 = (WebView)this.findViewById(R.id.question_content1);
		WebSettings webSettings = webView1.getSettings();
		webSettings.setJavaScriptEnabled(true);
		this.webView2 = (WebView)this.findViewById(R.id.question_content2);
		WebSettings webSettings2 = webView2.getSettings();
		webSettings2.setJavaScriptEnabled(true);
		moreTxt = (TextView) findViewById(R.id.more);
		// Replaces the anonymous back listener set above; both listeners end the activity.
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.more_layout).setOnClickListener(this);
		tabPageIndicator = (TabIndicatorTor) findViewById(R.id.indicators);
		noScrollGridView = (NoScrollGridView) findViewById(R.id.grid);
		personAdapter = new PersonAdapter();
		noScrollGridView.setAdapter(personAdapter);
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		downloadData();
	}

	private void downloadData() {
		Intent intent = getIntent();
		analysis.getQuestionAccuracy(intent.getStringExtra("tngCaseUUID"),
									 intent.getStringExtra("queUUID"),
								    intent.getStringExtra("classUUID"),
							new ResponseResult<QuestionAccuracy>() {

									@Override
									public void succeedResponse(final QuestionAccuracy data) {

										// The heading is the shown question number followed by the
										// total score in parentheses.
										qidTxt.setText(data.getQueNumShow()
													+ "("
													+ data.getTotalScore()
													+ "分):");
										
										// start, jsLib, middle and end are concatenated around the
										// body. jsLib loads MathJax from the cssUrl base so that
										// formula markup in the question HTML is rendered.
										String start = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!DOCTYPE html>\n<html>   \n    <head>   \n<style type='text/css'>\n.quesbox p:nth-of-type(1){display:inline}\n.queinfos table{width:100%!important;float:none!important;}</style>    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">   ";
										String jsLib = "<script type=\"text/javascript\"\n\tsrc=\"" + CApp.getIns().cssUrl + "/MathJax-2.3/MathJax.js?config=MML_HTMLorMML-full\"></script>\n";
										String middle = "</head>   \n<body>  <div class=\"queinfos\">  ";
										StringBuilder content = new StringBuilder();
										String allAnswerShow = "";
										if (data.getQuesion() != null && data.getQuesion().size() > 0){
											for (QuestionChild questionChild : data.getQuesion()) {
												// Children with no question text are skipped
												// entirely, so their answers are not collected
												// either.
												if (TextUtils.isEmpty(questionChild.getQueInfoShow()))continue;
												String strIndex = "";
												// A child without a sub-question number is labelled
												// by its show index in parentheses; otherwise it is
												// labelled by its number plus a dot. For example,
												// index 2 with no number, type index -1 and answer A
												// gives the label (2) and adds "(2)A " to
												// allAnswerShow.
												if (TextUtils.isEmpty(questionChild.getSubQueNumShow())){
													strIndex += "(" + questionChild.getQueShowIndex() + ")";
													// Only children with a negative type index add their
													// answer to the combined answer line.
													if (questionChild.getQueTypeIndex() < 0){
														allAnswerShow += "(" + questionChild.getQueShowIndex() + ")" + questionChild.getQueAnsShow() + " ";
													}
												}else{
													strIndex += questionChild.getSubQueNumShow() + ".";
													if (questionChild.getQueTypeIndex() < 0){
														allAnswerShow += questionChild.getSubQueNumShow() + "." + questionChild.getQueAnsShow() + " ";
													}
												}
												content.append("<div class='quesbox'><span>" + strIndex + "</span>" + questionChild.getQueInfoShow() + "</div>");
											}
										}
										String end = "</div> </body>  \n</html>  ";
										String strAnswer = "<div style=\"clear:both\"><div style=\"font-size:16px; font-weight:bold; color:#f00;margin-top:20px;\">[答案]</div>";
										// The short page holds only the stem. The full page adds
										// the sub-questions, the answer heading, the question's
										// own answer and the collected child answers.
										htmlContent1 = start + jsLib +middle + data.getQueTrunkShow() + end;
										htmlContent2 = start + jsLib +middle + data.getQueTrunkShow() + content + strAnswer + data.getQueAnsShow()  + allAnswerShow  + end;
										// If either write fails, the view switches to ERROR, shows
										// the exception message and stops. No page is loaded, and
										// the option tabs keep their previous contents.
										try {
											FileHtml.writeFile(htmlContent1, "htmlContent1.html");
										} catch (Exception e) {
											multiStateView.setViewState(MultiStateView.ViewState.ERROR);
											e.printStackTrace();
											Toast.makeText(WrongExamAnalysisActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
											return;
										}
										try {
											FileHtml.writeFile(htmlContent2, "htmlContent2.html");
										} catch (Exception e) {
											multiStateView.setViewState(MultiStateView.ViewState.ERROR);
											e.printStackTrace();
											Toast.makeText(WrongExamAnalysisActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
											return;
										}
										webView1.loadUrl("file://" + FileHtml.getFilePath("htmlContent1.html"));
										// The progress listener is attached only to webView1, so
										// the CONTENT state appears once the short page reaches
										// 100 and does not wait for webView2.
										webView1.setWebChromeClient(new WebChromeClient()
										{
											@Override
											public void onProgressChanged(WebView view, int newProgress)
											{
												if (newProgress == 100)
												{
													multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
												}
											}
										});
										webView2.loadUrl("file://" + FileHtml.getFilePath("htmlContent2.html"));
										// Without an option list, the tabs and student grid keep
										// whatever an earlier load put there.
										if (data.getOptionList() == null)
											return;
										
										optionLists.clear(); //防止刷新后重复添加
										optionLists.addAll(data.getOptionList());

										// Tabs are built from the question's type index and the
										// refilled option list.
										tabPageIndicator.initTabPageIndicator(data.getQueTypeIndex(), optionLists);
										tabPageIndicator.setOnTabReselectedListener(new OnTabReselectedListener() {

											@Override
											public void onTabReselected(int position) {

												// Replaces the grid's students with those of the
												// reselected option; an option with no student list
												// leaves the grid empty.
												stuLists.clear();
												if (optionLists.get(position).getStuList() != null) {
													stuLists.addAll(optionLists.get(position).getStuList());
												}
												personAdapter.notifyDataSetChanged();
											}
										});

										// Shows the first option's students right away; if that
										// option has no list, stuLists keeps the previous
										// students.
										if (!optionLists.isEmpty() && optionLists.get(0).getStuList() != null) {

											stuLists.clear();
											stuLists.addAll(optionLists.get(0).getStuList());
											personAdapter.notifyDataSetChanged();
										}

									}

									@Override
									public void failResponse(String data) {
										multiStateView
												.setViewState(MultiStateView.ViewState.ERROR);
									}
								});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The current label text decides which WebView shows. The first label literal switches to
		// the full page and swaps the label; any other text switches back to the short page.
		case R.id.more_layout:
			if (moreTxt.getText().equals("查看全部")) {
				webView1.setVisibility(View.GONE);
				webView2.setVisibility(View.VISIBLE);
				moreTxt.setText("收起");
			} else {
				webView1.setVisibility(View.VISIBLE);
				webView2.setVisibility(View.GONE);
				moreTxt.setText("查看全部");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Grid adapter that reads stuLists directly, so notifyDataSetChanged must follow every change
	 * to that list.
	 */
	private class PersonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stuLists.size();
		}

		@Override
		public Object getItem(int position) {
			return stuLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and new ones are inflated without a parent. Every row is
			// then passed to AutoUtils.autoSize before it is returned.
			if (convertView == null) {
				convertView = LayoutInflater.from(WrongExamAnalysisActivity.this).inflate(R.layout.wrong_exam_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(stuLists.get(position).getStuName());

			AutoUtils.autoSize(convertView);

			return convertView;
		}

	}

}
