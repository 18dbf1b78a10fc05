/*
 * Fetches, for one exam and class, a list of content groups, each holding options with class and
 * grade accuracy, and shows them as tabs over a grouped bar chart. onViewCreated sets up the chart
 * in initBarChart and then requests the data in refreshView. A non-empty response fills
 * policyDatas, builds one tab per group and draws the first group without animation. A tab
 * callback redraws the chosen group with animation. The state view switches between loading,
 * empty, content and error around the request.
 */
package com.galvovex.phoneapp.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.indicator.TabPageIndicator;
import com.galvovex.volley.api.Analysis;
import com.galvovex.volley.model.PolicyContentBean;
import com.galvovex.volley.model.SubjectAbilityAccuracyBean;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;
import java.util.List;

public class SubjectAbilityFragment extends BaseFragment {

    private BarChart mChart;
    Bundle bundle;
    Analysis analysis;
    MultiStateView multiStateView;
    List<PolicyContentBean> policyDatas = new ArrayList<>();
    /**
     * Set to false once an animated draw has run.
     */
    boolean isAnimated = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_ability, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments must be supplied through setData beforehand, because refreshView reads the
        // exam and class ids from this bundle.
        bundle = getArguments();
        analysis = new Analysis(this);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // Retry shows the loading state again before repeating the request.
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                refreshView();
            }
        });
        // initBarChart must run before refreshView, since the response draws into mChart.
        initBarChart();
        refreshView();
    }

    /**
     * The animation is started before the data is set, so the bars grow over 1500 ms once the
     * chart redraws.
     */
    public void loadData(PolicyContentBean policyContentBean,boolean isAnimate) {
        if(isAnimate){
            mChart.animateY(1500);
            isAnimated = false;
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        // A group with a null option list leaves the chart showing whatever it drew last.
        List<SubjectAbilityAccuracyBean> optionList = policyContentBean.getOptionList();

        if(optionList!=null){
            ArrayList<String> xVals = new ArrayList<String>();
            // Option i becomes x position i in both data sets, so each label gets a class bar and
            // a grade bar; for example two options give two labels and four bars.
            for (int i = 0; i < optionList.size(); i++) {
                yVals1.add(new BarEntry(optionList.get(i).getClassAccuracy(), i));
                yVals2.add(new BarEntry(optionList.get(i).getGradeAccuracy(), i));
                xVals.add(optionList.get(i).getOptionname());
            }

            BarDataSet set1 = new BarDataSet(yVals1, "班级");
            set1.setColor(Color.rgb(33, 175, 189));
            BarDataSet set2 = new BarDataSet(yVals2, "年级");
            set2.setColor(Color.rgb(244, 165, 96));

            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);
            BarData data = new BarData(xVals, dataSets);
            mChart.setData(data);
            Legend l = mChart.getLegend();
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
            l.setTextSize(12f);
            l.setTextColor(Color.rgb(102, 102, 102));
            mChart.invalidate();
        }
    }

    /**
     * Calls getView, so it works only after onCreateView has returned the layout, as it has when
     * onViewCreated calls it.
     */
    public void initBarChart(){
        mChart = (BarChart) getView().findViewById(R.id.chart1);
        mChart.setValueTextSize(8f);
        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setDescription("");

        mChart.setDrawYValues(true);
        mChart.setDrawUnitsInChart(true);
        mChart.setDrawYValuesUnit("%");
        mChart.setHighlightEnabled(false);
        mChart.setmDrawGradient(1);
        mChart.setValueFormatter(new LargeValueFormatter());

        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawHorizontalGrid(true);
        mChart.setDrawVerticalGrid(false);
        mChart.setScaleEnabled(false);
        // Fixes the y axis at 0 to 110 so groups with low accuracy keep the same scale.
        mChart.setYRange(0,110,true);

        // Loads the font from the app assets; the file must be present there or the typeface
        // cannot be created.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        XLabels xl = mChart.getXLabels();
        xl.setCenterXLabelText(true);
        xl.setTypeface(tf);
        xl.setTextSize(12f);
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setTextColor(Color.rgb(102, 102, 102));

        YLabels yl = mChart.getYLabels();
        yl.setTypeface(tf);
        yl.setFormatter(new LargeValueFormatter());
        yl.setTextSize(12f);
        yl.setTextColor(Color.rgb(102, 102, 102));
        mChart.setValueTypeface(tf);
    }
    public void setData(Bundle bundle) {
        setArguments(bundle);
    }

    public void refreshView(){
        String currentClassId = bundle.getString("currentClassId");
        String examId = bundle.getString("examId");
        analysis.getSubjectAbilityAccuracy(examId,currentClassId, new ResponseResult<List<PolicyContentBean>>() {
            @Override
            public void succeedResponse(List<PolicyContentBean> obj) {
                // An empty list switches to the empty state and leaves the tabs and chart unbuilt.
                if(obj.size()==0){
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    return;
                }
                // Replacing the contents keeps policyDatas in the same order as the tab titles, so
                // a tab position indexes straight into it.
                policyDatas.clear();
                policyDatas.addAll(obj);
                TabPageIndicator indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
                // When the indicator reports a tab position, that group is redrawn with animation.
                indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(int position) {
                        loadData(policyDatas.get(position),true);
                    }
                });
                List<String> titles = new ArrayList<>();
                for(PolicyContentBean item:obj){
                    titles.add(item.getPolicycontentname());
                }
                indicator.initTabPageIndicator(titles);
                // The first group is drawn without animation as soon as the tabs exist.
                loadData(policyDatas.get(0),false);

                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }

            @Override
            public void failResponse(String error) {
                T.showShort(getActivity(),error);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });

    }
}
