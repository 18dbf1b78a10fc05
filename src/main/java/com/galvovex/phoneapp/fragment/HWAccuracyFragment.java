/*
 * Shows one bar per question in a chart, built from the accuracy data of a single assignment and
 * class. The examId, currentClassId and title come from the fragment arguments, which setData
 * stores. onViewCreated configures the chart and starts loadBarData. That method moves the
 * MultiStateView through loading, empty, content or error states. On success the list is replaced
 * and refreshChartData rebuilds the bars. Tapping a bar opens WrongExamsAnalysisActivity for that
 * question, reading its ids from the same shared list and arguments.
 */
package com.galvovex.phoneapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.WrongExamsAnalysisActivity;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.Analysis;
import com.galvovex.volley.model.HomeWorkAcuracy;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;
import java.util.List;

public class HWAccuracyFragment extends BaseFragment {

    Bundle bundle;

    Analysis analysis;

    MultiStateView multiStateView;
    BarChart barChart;
    ArrayList<HomeWorkAcuracy> homeWorkAcuracyList = new ArrayList<>();
    private int[] barColors;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hw_accurary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bundle = getArguments();

        analysis = new Analysis(this);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        // The retry handler repeats the same request with the ids from the arguments.
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBarData(bundle.getString("examId"), bundle.getString("currentClassId"));
            }
        });
        // 创建图表
        barChart = (BarChart) view.findViewById(R.id.bar_chart);

        barChart.setDescription("");
        barChart.setNoDataText("暂无数据");

        // 在柱状图上显示数值
        barChart.setDrawYValues(true);
        barChart.setmDrawGradient(-1);
        barChart.setHighlightEnabled(true);//高亮效果
        barChart.setValueTextSize(8);
        barChart.setMaxVisibleValueCount(60);//设置最大显示值
        barChart.setDrawUnitsInChart(true);//设置 % 号
        barChart.setDrawYValuesUnit("%");
        barChart.set3DEnabled(false);
        // 允许在X/Y轴滚动/缩放
        barChart.setScaleEnabled(true);
        // 禁止双击放大
        barChart.setDoubleTapToZoomEnabled(false);
        // 不显示阴影
        barChart.setDrawBarShadow(false);
        // 不显示垂直网格
        barChart.setDrawVerticalGrid(false);
        // 显示水平网格
        barChart.setGridColor(0xffc0c0c0);
        barChart.setDrawHorizontalGrid(true);
        barChart.setDrawGridBackground(false);
        // 显示Y轴坐标
        barChart.setDrawYLabels(true);
        // 不显示图例说明
        barChart.setDrawLegend(false);
        // 设置Y轴最小最大值
        barChart.setYRange(0, 110, true);

        // 设置X轴坐标
        XLabels xLabels = barChart.getXLabels();
        xLabels.setTextSize(12);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setCenterXLabelText(true);
        // Zero spacing asks the chart to label every bar rather than skip labels when they are
        // crowded.
        xLabels.setSpaceBetweenLabels(0);
        xLabels.setTextColor(Color.rgb(102, 102, 102));

        // 设置Y轴坐标
        YLabels yLabels = barChart.getYLabels();
        yLabels.setTextSize(12);
        yLabels.setTextColor(Color.rgb(102, 102, 102));
        // setData must have been called on the first instance; a recreated one keeps its arguments.
        loadBarData(bundle.getString("examId"), bundle.getString("currentClassId"));
    }

    public void setData(Bundle bundle) {
        setArguments(bundle);
    }

    private void loadBarData(String tngCaseUuid, String classUuid) {

        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        analysis.getHomeworkAcuracy(tngCaseUuid, classUuid, new ResponseResult<List<HomeWorkAcuracy>>() {
            @Override
            public void succeedResponse(List<HomeWorkAcuracy> data) {
                // An empty result switches to the empty state and leaves the previous list and
                // chart data unchanged.
                if (data.size() == 0) {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    // The list is replaced before refreshChartData runs, because both the bars and
                    // the tap handler read it by index.
                    homeWorkAcuracyList.clear();
                    homeWorkAcuracyList.addAll(data);
                    refreshChartData(true);
                }
            }

            @Override
            public void failResponse(String msg) {
                // The failure message is passed to T.showLong, and the error view offers the retry
                // handler.
                T.showLong(getActivity(), msg);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);

            }
        });


    }

    private void refreshChartData(boolean isAnima) {

        if (isAnima)
            barChart.animateY(1500);

        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < homeWorkAcuracyList.size(); i++) {
            // Each entry's x index equals its list index, and that equality is what lets the tap
            // handler use getXIndex to find the question.
            yVals.add(new BarEntry((float) homeWorkAcuracyList.get(i).getScoreRate(), i, ""));
        }

        ArrayList<String> xVals = new ArrayList<>();

        barColors = new int[homeWorkAcuracyList.size()];

        for (int i = 0; i < homeWorkAcuracyList.size(); i++) {
            HomeWorkAcuracy homeWorkAcuracy = homeWorkAcuracyList.get(i);
            // Questions whose getChooseQueFlg is "1" get BarChart.ChooseTag appended to their
            // label and an orange bar, and all others a teal bar, so barColors lines up with yVals
            // position for position.
            if ("1".equals(homeWorkAcuracy.getChooseQueFlg())) {
                xVals.add(homeWorkAcuracy.getQueNumShow() + BarChart.ChooseTag);
                barColors[i] = Color.rgb(245, 165, 96);
            } else {
                xVals.add(homeWorkAcuracy.getQueNumShow());
                barColors[i] = Color.rgb(38, 199, 193);
            }
        }

        BarDataSet set1 = new BarDataSet(yVals, "");

        set1.setColors(barColors);
        // Half of each bar's slot is left as gap.
        set1.setBarSpacePercent(50);


        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        // The listener is replaced on every refresh, and it resolves a tap against
        // homeWorkAcuracyList as it stands at tap time.
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i) {
                String classUUID = bundle.getString("currentClassId");
                String tngCaseUUID = bundle.getString("examId");
                String queUuid = homeWorkAcuracyList.get(entry.getXIndex()).getQueUUID();
                Intent intent = new Intent();
                intent.putExtra("classUUID", classUUID);
                intent.putExtra("tngCaseUUID", tngCaseUUID);
                intent.putExtra("queUUID", queUuid);
                // The rate is passed as the value returned by Common.convertDouble, and the title
                // is forwarded unchanged from the arguments.
                intent.putExtra("ScoreRate", Common.convertDouble(homeWorkAcuracyList.get(entry.getXIndex()).getScoreRate()));
                intent.putExtra("title", bundle.getString("title"));
                intent.setClass(getActivity(), WrongExamsAnalysisActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        barChart.setData(data);
        // invalidate is needed after setData so the chart redraws with the new bars.
        barChart.invalidate();
    }
}
