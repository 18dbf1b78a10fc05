/*
 * Shows one student's homework result in a centered dialog: the name, either a score-rate
 * percentage or a score/total pair, a link to the full answer sheet, and a line chart of accuracy
 * values. The constructor builds the Dialog, inflates the layout, sizes the window and configures
 * the chart once. showData then fills the texts, draws the chart through refreshData and shows the
 * dialog. The same Dialog and views are reused on every showData call, so each call has to reset
 * any visibility or listener an earlier call changed.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.StudentAnswerSheetActivity;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.volley.model.StuHwScoreRate;
import com.galvovex.volley.model.StudentWeekAccuracyInfoList;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class DetailDialog {
    LineChart lineChart;
    TextView infoTxt;
    TextView nameTxt;
    TextView percentTxt;
    TextView tipInfoTxt;
    TextView lookAllInfoTxt;
    Context context;
    /**
     * Built once in the constructor and never replaced; showData and both click handlers act on
     * this one instance.
     */
    Dialog bv;
    DecimalFormat df = new DecimalFormat("0.0");
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    private LinearLayout cancelLl;

    public DetailDialog(final Context c) {
        this.context = c;
        bv = new Dialog(context, R.style.BottomViewTheme_Defalut);
        // Window features must be requested before setContentView, so this runs before the layout
        // is attached.
        bv.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(this.context).inflate(
                R.layout.detail_dialog, null);
        AutoUtils.autoSize(view);
        cancelLl = (LinearLayout) view.findViewById(R.id.closed);
        infoTxt = (TextView) view.findViewById(R.id.info);
        nameTxt = (TextView) view.findViewById(R.id.name);
        percentTxt = (TextView) view.findViewById(R.id.percent);
        tipInfoTxt = (TextView) view.findViewById(R.id.tip_info);
        lookAllInfoTxt = (TextView) view.findViewById(R.id.look_all);
        bv.setContentView(view);
        Window wm = bv.getWindow();
        WindowManager.LayoutParams p = wm.getAttributes();
        // Both sizes come from CApp's stored screen sizes with integer division: the height is 3/4
        // of screenWidth and the width is 3/4 of screenHeight, so a screenWidth of 1080 gives a
        // height of 810.
        p.height = CApp.getIns().screenWidth * 3 / 4;
        p.width = CApp.getIns().screenHeight * 3 / 4;
        p.gravity = Gravity.CENTER_VERTICAL;

        wm.setWindowAnimations(R.style.BottomToTopAnim);
        wm.setAttributes(p);
        cancelLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != bv) {
                    bv.dismiss();
                }
            }
        });
        // The chart is configured only here; refreshData later just replaces its data.
        initLineChart(view);
    }


    /**
     * Applies to the existing dialog for all later shows; the close view dismisses it either way.
     */
    public void setCancel(boolean canceledOnTouchOutside) {
        if (null != bv) {
            bv.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    private void initLineChart(View convertView) {
        lineChart = (LineChart) convertView.findViewById(R.id.line_chart);

        lineChart.setDrawGridBackground(false);
        // no description text
        lineChart.setDescription("");
        lineChart.setGridColor(0xffc0c0c0);
        lineChart.setDrawHorizontalGrid(true);
        lineChart.setImaginaryLine(true);
        lineChart.setDrawVerticalGrid(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setPinchZoom(false);
        // Fixes the Y axis at 0 to 110 whatever values are plotted.
        lineChart.setYRange(0, 110f, true);
        lineChart.setValueTextColor(Color.DKGRAY);
        lineChart.setUnit("    ");

        XLabels xLabels = lineChart.getXLabels();
        xLabels.setTextColor(0xff666666);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setTextSize(9f);

        YLabels yLabels = lineChart.getYLabels();
        yLabels.setTextColor(0xff999999);
        yLabels.setLabelCount(5);

        // disable some interactions
        lineChart.setHighlightEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);

        lineChart.setDrawLegend(false);
    }

    /**
     * Builds one x label and one point per entry of the accuracy list, then replaces the chart
     * data and redraws.
     */
    private void refreshData(StudentWeekAccuracyInfoList infoList) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // Reverses the caller's list in place, so the plotted order is the reverse of the received
        // order, and a second call with the same list object flips it back.
        Collections.reverse(infoList.getStuWeekAccuracyList());
        int size = infoList.getStuWeekAccuracyList().size();
        for (int i = 0; i < size; i++) {
            // Each label is the entry's createTime formatted by Common.GmtToString with "MM-dd",
            // plus a trailing space.
            String val = Common.GmtToString(infoList.getStuWeekAccuracyList().get(i).getCreateTime(), "MM-dd") + " ";
            xVals.add(val);
        }

        for (int i = 0; i < size; i++) {
            // The percent goes through Common.convertDouble to a string and back to a float;
            // Float.parseFloat throws NumberFormatException if that string is not a number. Point
            // i uses x index i, matching label i.
            float f = Float.parseFloat(Common.convertDouble(infoList.getStuWeekAccuracyList().get(i).getCorrectPercent()));
            yVals.add(new Entry(f, i));
        }

        // create a dataset and give it a type
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        LineDataSet d = new LineDataSet(yVals, "");
        d.setLineWidth(2.0f);
        d.setCircleSize(4.0f);
        d.setFillColor(lineColors[1]);
        d.setDrawFilled(true);
        // Fill alpha is 50 out of 255.
        d.setFillAlpha(50);
        d.setCircleColor(lineColors[0]);
        d.setColor(lineColors[0]);
        dataSets.add(d); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        // set data
        lineChart.setData(data);
        lineChart.invalidate();
        // The header text is fixed and does not depend on how many entries were plotted.
        infoTxt.setText("最近7次得分率");
    }

    /**
     * ARGB colours shared by every instance: index 0 for the line and its points, index 1 for the
     * area under the line.
     */
    public static final int[] lineColors = new int[]{0xff67f4f0, 0xffabf2f9};

    /**
     * Fills the texts from stuHwScoreRate, wires the answer-sheet link, and fills the chart before
     * show() makes the dialog visible.
     */
    public void showData(StudentWeekAccuracyInfoList infoList,
                         final StuHwScoreRate stuHwScoreRate, final Bundle bundle) {
        nameTxt.setText(stuHwScoreRate.getStuName());
        // A tngType of "1" shows the score rate as a percent: the rate is multiplied by 100,
        // formatted by Common.convertDouble and followed by "%". Any other value, including a
        // missing key, shows actual score over full score.
        if ("1".equals(bundle.getString("tngType"))) {
            tipInfoTxt.setText("作业得分率");

            percentTxt.setText(Common.convertDouble(stuHwScoreRate.getScoreRate() * 100) + "%");
        } else {
            tipInfoTxt.setText("实际得分/满分");
            // Both scores get one decimal place, then convertScore drops a ".0", so 45.0 and 50.0
            // print as "45/50" while 47.5 stays "47.5".
            String stuScore = decimalFormat.format(stuHwScoreRate.getStuScore());
            String totalScore = decimalFormat.format(stuHwScoreRate.getTotalScore());
            percentTxt.setText(convertScore(stuScore) +
                    "/" + convertScore(totalScore));
        }

        // A submit flag of 0 hides the percent and the link and overwrites the tip label set
        // above. Any other value makes both visible again, which matters because the views keep
        // whatever state an earlier call left.
        if (stuHwScoreRate.getSummitFlag() == 0) {
            lookAllInfoTxt.setVisibility(View.INVISIBLE);
            tipInfoTxt.setText("未交");
            percentTxt.setVisibility(View.INVISIBLE);
        } else {
            lookAllInfoTxt.setVisibility(View.VISIBLE);
            percentTxt.setVisibility(View.VISIBLE);
            // The listener is replaced on each call so that it captures this call's student and
            // bundle.
            lookAllInfoTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then opens StudentAnswerSheetActivity; examId is passed
                    // under the key tngCaseUUID and currentClassId under classId.
                    bv.dismiss();
                    Intent intent = new Intent(context, StudentAnswerSheetActivity.class);
                    intent.putExtra("tngCaseUUID", bundle.getString("examId"));
                    intent.putExtra("stuUUID", stuHwScoreRate.getStuid());
                    intent.putExtra("classId", bundle.getString("currentClassId"));
                    intent.putExtra("studentName", stuHwScoreRate.getStuName());
                    intent.putExtra("title", bundle.getString("title"));
                    intent.putExtra("tngType", bundle.getString("tngType"));
                    context.startActivity(intent);
                }
            });
        }
        refreshData(infoList);
        bv.show();
    }

    /**
     * Removes every ".0" in the string; with the one-decimal format used here, that only strips a
     * zero fraction, so "100.0" becomes "100".
     */
    private String convertScore(String value) {
        String value2 = value;
        if (value2.contains(".0")) {
            value2 = value2.replace(".0", "");
        }
        return value2;
    }
}
