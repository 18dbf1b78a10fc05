/*
 * Shows accuracy analysis for one question, using the tngCaseUUID, queUUID and classUUID extras
 * from the launching intent. downloadData requests the question's accuracy and builds two HTML
 * pages: a collapsed one with only the question trunk, and an expanded one that adds sub-questions
 * and answers. It writes both to files, loads them into the two WebViews, and then fills
 * option-count grids through SubjectiveAdapter. The multi-state view starts in LOADING and moves
 * to CONTENT when webView1 finishes loading, or to ERROR on failure. Tapping more_layout swaps
 * which WebView is visible.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.FileHtml;
import com.galvovex.phoneapp.widget.HWStuListDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.NoScrollGridView;
import com.galvovex.volley.api.Analysis;
import com.galvovex.volley.model.AnswerOptionDto;
import com.galvovex.volley.model.QuestionAccuracy;
import com.galvovex.volley.model.QuestionChild;
import com.galvovex.volley.model.StudentInfoBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题分析
 */
public class WrongExamsAnalysisActivity extends BaseFragmentActivity implements OnClickListener{
	Analysis analysis=new Analysis(this);
	WebView webView1;
	WebView webView2;
	/**
	 * Collapsed page with only the trunk; htmlContent2 is the expanded page shown after tapping
	 * more_layout.
	 */
	String htmlContent1="";//题目内容
	String htmlContent2="";//题目内容
	TextView qidTxt;
	TextView rightPercent;
	TextView moreTxt;
	/**
	 * Student list of the first answer option, refilled by each successful response and read by
	 * ObjectiveAdapter.
	 */
	List<StudentInfoBean> stuLists=new ArrayList<StudentInfoBean>();
	MultiStateView multiStateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wrong_exams);
		// The listener set here is replaced at setOnClickListener(this) below, whose onClick also
		// finishes the activity.
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WrongExamsAnalysisActivity.this.finish();
			}
		});
		multiStateView=(MultiStateView)findViewById(R.id.multi_state_view_wrong);
		// Retry from the error view goes back to LOADING and resends the same request built from
		// the intent extras.
		multiStateView.setTryListening(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				multiStateView.setViewState(MultiStateView.ViewState.LOADING);
				downloadData();
			}
		});
		qidTxt=(TextView)findViewById(R.id.qid);
		rightPercent=(TextView)findViewById(R.id.right_percent);
		// A missing ScoreRate extra concatenates as "null", giving "null%".
		rightPercent.setText(getIntent().getStringExtra("ScoreRate")+"%");
		TextView titleTxt=(TextView)findViewById(R.id.analysis_title);
		titleTxt.setText(getIntent().getStringExtra("title"));
		
		//题目部分
		webView1=(WebView)findViewById(R.id.question_content1);
		WebSettings webSettings = webView1.getSettings();
		// JavaScript is enabled so the MathJax script embedded in the generated pages can run.
		webSettings.setJavaScriptEnabled(true);
		webView2=(WebView)findViewById(R.id.question_content2);
		WebSettings webSettings2 = webView2.getSettings();
		webSettings2.setJavaScriptEnabled(true);
		moreTxt=(TextView)findViewById(R.id.more);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.more_layout).setOnClickListener(this);
		// Only the progress callback on webView1 later switches this to CONTENT.
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);
		downloadData();
	}
	private void downloadData(){
		Intent intent=getIntent();
		analysis.getQuestionAccuracy(intent.getStringExtra("tngCaseUUID"), intent.getStringExtra("queUUID"),
				intent.getStringExtra("classUUID"),
				new ResponseResult<QuestionAccuracy>() {
					
					@Override
					public void succeedResponse(QuestionAccuracy quesAnalysis) {
						// Builds the header, e.g. queNumShow "3" and total score 5 give "3(5分):".
						qidTxt.setText(quesAnalysis.getQueNumShow()+"("+quesAnalysis.getTotalScore()+
								"分):");
						// The style makes the first paragraph of each quesbox inline, so the
						// number span stays on the same line, and forces tables inside queinfos to
						// full width.
						String start="<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
								"<!DOCTYPE html>\n" +
								"<html>   \n" +
								"    <head>   \n" +
								"<style type='text/css'>\n"+
						".quesbox p:nth-of-type(1){display:inline}\n"+
								".queinfos table{width:100%!important;float:none!important;}</style>" +
								"    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">   ";
						// js
						String jsLib = "<script type=\"text/javascript\"\n"
								+ "\tsrc=\"" + CApp.getIns().cssUrl
								+ "/MathJax-2.3/MathJax.js?config=MML_HTMLorMML-full\"></script>\n";
						// Ends the head and opens the queinfos div, which end closes after the
						// body content.
						String middle="</head>   \n" +
								"<body>  <div class=\"queinfos\">  ";
						StringBuilder content = new StringBuilder();
						// Collects answers of sub-questions whose type index is negative; they are
						// appended after the answer heading in the expanded page.
						String allans="";
						if(!(quesAnalysis.getQuesion() == null
								|| quesAnalysis.getQuesion().size() == 0)) {
							for (QuestionChild questionChild : quesAnalysis.getQuesion()) {
								// A sub-question with empty info is skipped entirely, including
								// its answer in allans.
								if(TextUtils.isEmpty(questionChild.getQueInfoShow()))
									continue;
								String numStr="";
								// Without a sub-number the label is the index in parentheses, e.g.
								// 2 gives "(2)"; otherwise it is the sub-number plus a period,
								// e.g. "1" gives "1.".
								if(TextUtils.isEmpty(questionChild.getSubQueNumShow())){
									numStr+="("+questionChild.getQueShowIndex()+")";
									if(questionChild.getQueTypeIndex()<0){
										allans+="("+questionChild.getQueShowIndex()+")"+questionChild.getQueAnsShow()+" ";
									}
								}else{
									numStr+=questionChild.getSubQueNumShow()+".";
									if(questionChild.getQueTypeIndex()<0){
										allans+=questionChild.getSubQueNumShow()+"."+questionChild.getQueAnsShow()+" ";
									}
								}
								content.append("<div class='quesbox'><span>"+numStr
										+"</span>"+questionChild.getQueInfoShow()+"</div>");
							}
						}
						String end="</div> </body>  \n" +  "</html>  ";
						String strans="<div style=\"clear:both\"><div style=\"font-size:16px; font-weight:bold; color:#f00;margin-top:20px;\">[答案]</div>";
						// The collapsed page holds just the trunk; the expanded page adds the
						// sub-question blocks, the red answer heading, the overall answer and
						// allans.
						htmlContent1=start+jsLib+middle+quesAnalysis.getQueTrunkShow()+end;
						htmlContent2=start+jsLib+middle+quesAnalysis.getQueTrunkShow()+
								content+strans+quesAnalysis.getQueAnsShow()
								+allans+end;
						// If either write fails, the view shows ERROR and a toast and returns
						// before any WebView loads.
						try {
							FileHtml.writeFile(htmlContent1, "htmlContent1.html");
						} catch (Exception e) {
							multiStateView.setViewState(MultiStateView.ViewState.ERROR);
							e.printStackTrace();
							Toast.makeText(WrongExamsAnalysisActivity.this,
									e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							FileHtml.writeFile(htmlContent2, "htmlContent2.html");
						} catch (Exception e) {
							multiStateView.setViewState(MultiStateView.ViewState.ERROR);
							e.printStackTrace();
							Toast.makeText(WrongExamsAnalysisActivity.this,
									e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							return;
						}
						webView1.loadUrl("file://"+FileHtml.getFilePath("htmlContent1.html"));
						// The client is attached after loadUrl; reaching 100 percent on webView1
						// alone reveals the content, while webView2 loads hidden.
						webView1.setWebChromeClient(new WebChromeClient(){
							@Override
							public void onProgressChanged(WebView view, int newProgress) {
								if(newProgress==100){
									multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
								}
							}
						});
						webView2.loadUrl("file://"+FileHtml.getFilePath("htmlContent2.html"));
						// stuLists is replaced only when the option list is non-empty and its
						// first entry has a student list; otherwise it keeps its earlier content.
						if(quesAnalysis.getOptionList() != null
								&& !quesAnalysis.getOptionList().isEmpty()
								&& quesAnalysis.getOptionList().get(0).getStuList() != null){
							stuLists.clear();
							stuLists.addAll(quesAnalysis.getOptionList().get(0).getStuList());
						}
						LinearLayout accuLl=(LinearLayout)findViewById(R.id.accurary_content);
						List<AnswerOptionDto> opList =quesAnalysis.getOptionNameCountList();
						// With question-level option counts, a single grid is shown with its
						// top_content header hidden; otherwise each sub-question gets its own
						// grid.
						if(opList!=null){
							View view2 = LayoutInflater.from(WrongExamsAnalysisActivity.this).inflate(R.layout.exams_layout, null);
							view2.findViewById(R.id.top_content).setVisibility(View.GONE);
							NoScrollGridView sList=(NoScrollGridView)view2.findViewById(R.id.grid);
							SubjectiveAdapter sAdapter=new SubjectiveAdapter(opList);
							sList.setAdapter(sAdapter);
							accuLl.addView(view2);
						}else{
							List<QuestionChild> quesList=quesAnalysis.getQuesion();
							// With no sub-questions, the percentage is hidden and the "nobody
							// answered" tip is shown.
							if(Common.isListEmpty(quesList)){
								rightPercent.setVisibility(View.INVISIBLE);
								TextView tip=(TextView)findViewById(R.id.right_percent_tip);
								tip.setText("该题无人作答");
							}else{
								int opQueNum=0;//有选项列表问题的数目
								for(int i=0;i<quesList.size();i++){
									QuestionChild qc=quesList.get(i);
										// Every sub-question inflates a view, but it is added to
										// the layout only when it has option counts.
										View view = LayoutInflater.from(WrongExamsAnalysisActivity.this).inflate(R.layout.exams_layout, null);
										TextView quenum=(TextView)view.findViewById(R.id.que_num);
										// This is a null check only, so an empty sub-number gives
										// an empty label instead of the index label.
										if(qc.getSubQueNumShow()!=null)
											quenum.setText(qc.getSubQueNumShow());
										else
											quenum.setText(qc.getQueShowIndex()+"题");
										TextView quescore=(TextView)view.findViewById(R.id.que_accu);
										// scoreRate is a fraction: 0.756 becomes 75.6 before
										// formatting and the percent sign.
										quescore.setText(Common.convertDouble(100*qc.getScoreRate())+"%");
										NoScrollGridView sList=(NoScrollGridView)view.findViewById(R.id.grid);
										if(qc.getOptionNameCountList()!=null){
											opQueNum++;
											SubjectiveAdapter sAdapter=new SubjectiveAdapter(qc.getOptionNameCountList());
											sList.setAdapter(sAdapter);
											accuLl.addView(view);
										}
								}
								// If no sub-question had option counts, the same tip as the empty
								// case is shown.
								if(opQueNum==0){
									rightPercent.setVisibility(View.INVISIBLE);
									TextView tip=(TextView)findViewById(R.id.right_percent_tip);
									tip.setText("该题无人作答");
								}
							}
						}
					}
					@Override
					public void failResponse(String errorStr) {
						multiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				});
	}

	/**
	 * One grid cell per answer option, showing its name, head count and percentage.
	 */
	private class SubjectiveAdapter extends BaseAdapter{

		List<AnswerOptionDto> datas=new ArrayList<AnswerOptionDto>();
		public SubjectiveAdapter(List<AnswerOptionDto> opList) {
			datas=opList;
		}

		@Override
		public int getCount() {
			// A null list yields zero cells, so getView is never reached for it.
			return datas==null?0:datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when given and inflates wrong_exam_item2 only when there is
			// none.
			if(convertView==null){
				convertView=LayoutInflater.from(WrongExamsAnalysisActivity.this).inflate(R.layout.wrong_exam_item2, null);
			}
			RelativeLayout relativeLayout=(RelativeLayout)convertView.findViewById(R.id.count_layout);
			// A click listener that opens the student-list dialog is attached only when the option
			// has at least one student.
			if(datas.get(position).getStuList()!=null&&datas.get(position).getStuList().size()>0){
				relativeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HWStuListDialog hwStuListDialog = new HWStuListDialog(WrongExamsAnalysisActivity.this);
						hwStuListDialog.showDialog(datas.get(position).getStuList());					}
				});
			}
			TextView optionName=(TextView)convertView.findViewById(R.id.optionname);
			optionName.setText(datas.get(position).getOptionName());
			TextView count=(TextView)convertView.findViewById(R.id.count);
			count.setText(datas.get(position).getCount()+"人");
			TextView percent=(TextView)convertView.findViewById(R.id.percent);
			// The percentage is a fraction, so 0.25 becomes 25.0 before convertDouble formats it.
			percent.setText(Common.convertDouble(100*datas.get(position).getPercentage())+"%");
			AutoUtils.autoSize(convertView);
			return convertView;
		}
	}
	/**
	 * Lists student names from the shared stuLists field filled in downloadData.
	 */
	private class ObjectiveAdapter extends BaseAdapter{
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
			if(convertView==null){
				convertView=LayoutInflater.from(WrongExamsAnalysisActivity.this).inflate(R.layout.wrong_exam_item, null);
			}
			TextView name=(TextView)convertView.findViewById(R.id.name);
			name.setText(stuLists.get(position).getStuName());
			AutoUtils.autoSize(convertView);
			return convertView;
		}
	}
	/**
	 * Handles the back button and the expand/collapse toggle.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.more_layout:
				// The label text holds the toggle state: "查看全部" expands to webView2 and changes to
				// "收起"; any other text collapses back to webView1.
				if(moreTxt.getText().equals("查看全部")){
					webView1.setVisibility(View.GONE);
					webView2.setVisibility(View.VISIBLE);
					moreTxt.setText("收起");
				}else{
					webView1.setVisibility(View.VISIBLE);
					webView2.setVisibility(View.GONE);
					moreTxt.setText("查看全部");
				}
				break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
