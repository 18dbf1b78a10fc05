/*
 * Splits one class's results for one exam into five bands (very good, good, standard, below
 * standard, not submitted) and shows one band at a time in a grid of student cards. onViewCreated
 * wires the views and starts loadData. Its callback fills the five band lists, picks the first
 * non-empty band through ensureFirstIndex and levelChange, and sets the counts. Tapping a band
 * header calls levelChange, which hands that band's list to DetailAdapter. Tapping a card fetches
 * that student's weekly accuracy and opens it in a DetailDialog. The band lists are shared fields
 * that the response, the header clicks and the adapter all read.
 */
package com.galvovex.phoneapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.DetailDialog;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.Analysis;
import com.galvovex.volley.model.StuHwScoreRate;
import com.galvovex.volley.model.StudentWeekAccuracyInfoList;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankFragment extends BaseFragment implements View.OnClickListener{

    GridView mGridView;
    DetailAdapter mAdaptor;
    TextView veryGoodTxt,goodTxt,standardTxt,noStandardTxt,noSubmitTxt;
    ImageView veryGoodCheckedImg,goodCheckedImg,standardCheckedImg,noStandardCheckedImg,noSubmitCheckedImg;
    RelativeLayout veryGoodRl,goodRl,standardRl,noStandardRl,noSubmitRl;
    Analysis analysis;
    Bundle bundle;
    LoadingDialog loadingDialog;
    MultiStateView multiStateView;

    /**
     * Each list holds the students of one band; succeedResponse rebuilds all five, and the adapter
     * sorts whichever one it is given in place.
     */
    List<StuHwScoreRate> dataVeryGoods = new ArrayList<>();
    List<StuHwScoreRate> dataGoods = new ArrayList<>();
    List<StuHwScoreRate> dataStandards = new ArrayList<>();
    List<StuHwScoreRate> dataNoStandards = new ArrayList<>();
    List<StuHwScoreRate> dataNoSubmits = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    /**
     * Reads the arguments once into bundle, so setData must have supplied them before the view is
     * created, or the later bundle lookups have nothing to read.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bundle = getArguments();
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        // The retry action of the error state reruns the whole class request.
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        analysis = new Analysis(this);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mAdaptor = new DetailAdapter();
        mGridView.setAdapter(mAdaptor);
        veryGoodTxt = (TextView) view.findViewById(R.id.verygood_amount);
        goodTxt = (TextView) view.findViewById(R.id.good_amount);
        standardTxt = (TextView) view.findViewById(R.id.standard_amount);
        noStandardTxt = (TextView) view.findViewById(R.id.nostandard_amount);
        noSubmitTxt = (TextView) view.findViewById(R.id.nosubmit_amount);

        veryGoodCheckedImg = (ImageView) view.findViewById(R.id.verygood_checked);
        goodCheckedImg = (ImageView) view.findViewById(R.id.good_checked);
        standardCheckedImg = (ImageView) view.findViewById(R.id.standard_checked);
        noStandardCheckedImg = (ImageView) view.findViewById(R.id.nostandard_checked);
        noSubmitCheckedImg = (ImageView) view.findViewById(R.id.nosubmit_checked);
        veryGoodRl = (RelativeLayout) view.findViewById(R.id.level_verygood);
        goodRl = (RelativeLayout) view.findViewById(R.id.level_good);
        standardRl = (RelativeLayout) view.findViewById(R.id.level_standard);
        noStandardRl = (RelativeLayout) view.findViewById(R.id.level_nostandard);
        noSubmitRl = (RelativeLayout) view.findViewById(R.id.level_nosubmit);
        // All five band headers share this fragment's onClick, which tells them apart by view id.
        veryGoodRl.setOnClickListener(this);
        goodRl.setOnClickListener(this);
        standardRl.setOnClickListener(this);
        noStandardRl.setOnClickListener(this);
        noSubmitRl.setOnClickListener(this);
        loadData();
    }

    /**
     * The class id and exam id come from the fragment arguments; the grid and counts are only
     * filled in when the response arrives.
     */
    private void loadData() {
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);

        String classUuid = bundle.getString("currentClassId");
        String tngCaseUuid = bundle.getString("examId");
        analysis.getStuHwScoreRate(tngCaseUuid, classUuid, new ResponseResult<List<StuHwScoreRate>>() {
            @Override
            public void succeedResponse(List<StuHwScoreRate> objs) {
                int veryGoodAmount = 0;
                int goodAmount = 0;
                int standardAmount = 0;
                int noStandardAmount = 0;
                int noSubmit = 0;
                // Clearing first keeps a retry or repeat load from adding the same students to a
                // band twice.
                dataNoSubmits.clear();
                dataVeryGoods.clear();
                dataGoods.clear();
                dataStandards.clear();
                dataNoStandards.clear();
                for(StuHwScoreRate stuHwScoreRate:objs){
                    // A summit flag of 0 sends the student to the not-submitted band before the
                    // rate is looked at, so their score rate never affects banding.
                    if(stuHwScoreRate.getSummitFlag()==0){
                        ++noSubmit;
                        dataNoSubmits.add(stuHwScoreRate);
                        continue;
                    }
                    // The rate is treated as a fraction and scaled to a percentage; for example
                    // 0.85 becomes about 85, which fails the 90 test and passes the 80 test,
                    // landing in the good band.
                    double tempRate = stuHwScoreRate.getScoreRate()*100;
                    if(tempRate>=90){
                        dataVeryGoods.add(stuHwScoreRate);
                        ++veryGoodAmount;
                    }else if(tempRate>=80){
                        ++goodAmount;
                        dataGoods.add(stuHwScoreRate);
                    }else if(tempRate>=60){
                        dataStandards.add(stuHwScoreRate);
                        ++standardAmount;
                    }else{
                        dataNoStandards.add(stuHwScoreRate);
                        ++noStandardAmount;
                    }
                }

                // Selects a band before the counts are written, so the grid already shows students
                // when the content state appears.
                levelChange(ensureFirstIndex());
                // Counts are shown with the suffix the layout expects, for example 3 becomes "3人".
                veryGoodTxt.setText(veryGoodAmount+"人");
                goodTxt.setText(goodAmount+"人");
                standardTxt.setText(standardAmount+"人");
                noStandardTxt.setText(noStandardAmount+"人");
                noSubmitTxt.setText(noSubmit+"人");
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }

            @Override
            public void failResponse(String error) {
                // The error state shows the retry action set up in onViewCreated.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the 1-based index of the first non-empty band in order from very good down; for
     * example with no very good students and 3 good ones it returns 2. When the first four are all
     * empty it returns 5 whether or not anyone is in the not-submitted band.
     */
    private int ensureFirstIndex() {

        return dataVeryGoods.size()>0 ? 1 : dataGoods.size()>0 ? 2 :  dataStandards.size()>0 ? 3 :
                dataNoStandards.size() >0 ? 4 :  5;
    }

    /**
     * Stores the arguments through setArguments; onViewCreated and the adapter later read
     * currentClassId, examId and tngType from them.
     */
    public void setData(Bundle bundle) {
        setArguments(bundle);
    }

    /**
     * Hides every band marker first so exactly one is visible afterwards; an index outside 1 to 5
     * leaves all markers hidden and the grid unchanged.
     */
    private void levelChange(int index){
        veryGoodCheckedImg.setVisibility(View.INVISIBLE);
        goodCheckedImg.setVisibility(View.INVISIBLE);
        standardCheckedImg.setVisibility(View.INVISIBLE);
        noStandardCheckedImg.setVisibility(View.INVISIBLE);
        noSubmitCheckedImg.setVisibility(View.INVISIBLE);

        switch (index){
            case 1 : veryGoodCheckedImg.setVisibility(View.VISIBLE);bindData(dataVeryGoods);break;
            case 2 : goodCheckedImg.setVisibility(View.VISIBLE);bindData(dataGoods);break;
            case 3 : standardCheckedImg.setVisibility(View.VISIBLE);bindData(dataStandards);break;
            case 4 : noStandardCheckedImg.setVisibility(View.VISIBLE);bindData(dataNoStandards);break;
            case 5 : noSubmitCheckedImg.setVisibility(View.VISIBLE);bindData(dataNoSubmits);break;
        }
    }

    /**
     * The adapter keeps a reference to the band list, so the sort done in setDatas reorders that
     * band list too.
     */
    private void bindData(final List<StuHwScoreRate> _datas){
        mAdaptor.setDatas(_datas);
        mAdaptor.selectedIndex = 0;
        mAdaptor.notifyDataSetChanged();
        // The click listener is replaced on every bind so that it captures the list currently
        // shown; since that list is the one the adapter sorted, a grid position maps to the same
        // student the card displays.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Common.isFastClick reporting true makes the tap do nothing, so quick repeat taps
                // do not open several requests and dialogs.
                if(Common.isFastClick()) return;
                mAdaptor.selectedIndex = position;
                mAdaptor.notifyDataSetChanged();
                loadData(_datas.get(position));
            }
        });
    }

    /**
     * Each call creates a new loading dialog and overwrites the field, then dismisses it on both
     * the success and the failure path.
     */
    private void loadData(final StuHwScoreRate stuHwScoreRate){
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        analysis.getStuWeekAccuracyInfo(stuHwScoreRate.getStuid(), new ResponseResult<StudentWeekAccuracyInfoList>() {
            @Override
            public void succeedResponse(StudentWeekAccuracyInfoList obj) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                System.gc();
                DetailDialog detailDialog = new DetailDialog(getActivity());
                detailDialog.setCancel(true);
                // The dialog gets the weekly data, the tapped student's row and the fragment
                // arguments.
                detailDialog.showData(obj,stuHwScoreRate,bundle);
            }

            @Override
            public void failResponse(String error) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                T.showShort(getActivity(),error);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.level_verygood:
                // A tap on an empty band is ignored, so the marker and grid stay on the current
                // band.
                if(dataVeryGoods.size()==0)return;
                levelChange(1);
                break;
            case R.id.level_good:
                if(dataGoods.size()==0)return;
                levelChange(2);
                break;
            case R.id.level_standard:
                if(dataStandards.size()==0)return;
                levelChange(3);
                break;
            case R.id.level_nostandard:
                if(dataNoStandards.size()==0)return;
                levelChange(4);
                break;
            case R.id.level_nosubmit:
                if(dataNoSubmits.size()==0)return;
                levelChange(5);
                break;
        }
    }

    /**
     * Grid adapter for the students of one band; card text depends on the tngType argument.
     */
    private class DetailAdapter extends BaseAdapter {
        private List<StuHwScoreRate> datas = new ArrayList<>();
        public int selectedIndex = -1;

        /**
         * Sorts by score rate when tngType is "1" and by raw score otherwise, matching what
         * getView prints in each case.
         */
        public void setDatas(List<StuHwScoreRate> _datas){
            this.datas = _datas;
            if("1".equals(bundle.getString("tngType"))){
                Collections.sort(datas,comparatorHm);
            }else{
                Collections.sort(datas,comparator);
            }
        }

        public int getCount() {
            return datas.size();
        }

        public Object getItem(int i) {
            return datas.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * A recycled convertView still shows the previous student's state, so every field and
         * visibility below is set on each call.
         */
        public View getView(int position, View convertView, ViewGroup viewGroup) {
           //加载布局为一个视图
            if(convertView==null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_view_item,null);
            }
            //在view视图中查找name项
            TextView nameTxt = (TextView) convertView.findViewById(R.id.name);
            nameTxt.setText(datas.get(position).getStuName());

            TextView percentTxt = (TextView) convertView.findViewById(R.id.percent);
            TextView tipTxt = (TextView) convertView.findViewById(R.id.tip_info);
            TextView submitFlagTxt = (TextView) convertView.findViewById(R.id.submitflag);

            // Students who did not submit show only the submit flag text; the percentage and its
            // label are hidden.
            if (datas.get(position).getSummitFlag() == 0) {
                percentTxt.setVisibility(View.INVISIBLE);
                tipTxt.setVisibility(View.INVISIBLE);
                submitFlagTxt.setVisibility(View.VISIBLE);
            } else {
                percentTxt.setVisibility(View.VISIBLE);
                tipTxt.setVisibility(View.VISIBLE);
                submitFlagTxt.setVisibility(View.INVISIBLE);
            }
            if("1".equals(bundle.getString("tngType"))){
                tipTxt.setText("作业得分率");
                // For example a rate of 0.875 is scaled to 87.5 before formatting and the "%" is
                // appended.
                percentTxt.setText(Common.convertDouble(datas.get(position).getScoreRate()*100)+"%");
            }else{
                tipTxt.setText("实际得分/满分");
                String stuScore = Common.convertDouble(datas.get(position).getStuScore());
                String totalScore = Common.convertDouble(datas.get(position).getTotalScore());
                // Both parts go through convertScore, so a formatted "85.0" out of "100.0" shows
                // as "85/100".
                percentTxt.setText(convertScore(stuScore)+"/"+convertScore(totalScore));
            }

            //layout_auto中的方法，自动进行尺寸处理
            AutoUtils.autoSize(convertView);

            return convertView;
        }

        /**
         * Sorts by student score in descending order: it returns 1 when s1 is lower, so scores 70
         * and 90 come out as 90 then 70, and equal scores compare as 0.
         */
        Comparator<StuHwScoreRate> comparator = new Comparator<StuHwScoreRate>() {
            @Override
            public int compare(StuHwScoreRate s1, StuHwScoreRate s2) {
                return s1.getStuScore()==s2.getStuScore()?0:(s1.getStuScore()<s2.getStuScore()?1:-1);
            }
        };

        /**
         * Same descending order as comparator, applied to the score rate instead of the raw score.
         */
        Comparator<StuHwScoreRate> comparatorHm = new Comparator<StuHwScoreRate>() {
            @Override
            public int compare(StuHwScoreRate s1, StuHwScoreRate s2) {
                return s1.getScoreRate()==s2.getScoreRate()?0:(s1.getScoreRate()<s2.getScoreRate()?1:-1);
            }
        };

        /**
         * Removes every ".0" occurrence when one is present, for example "85.0" becomes "85";
         * strings without it are returned unchanged.
         */
        private String convertScore(String score){
            return score.contains(".0")?score.replace(".0",""):score;
        }
    }
}
