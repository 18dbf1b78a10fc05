/*
 * Shows the homework of one class as a list in two sections and lets the teacher open, mark or
 * submit each entry. The owning pager calls setData with the class before the view exists.
 * onViewCreated then builds the list and starts loadData, which asks UserApi for the class's
 * homework and hands the result to DataAdapter. DataAdapter reorders the items into a section
 * still being marked and a section already marked, each behind a header row, and binds entries and
 * headers with Holder and HelpHolder. Retry, pull-to-refresh and a successful submit all go back
 * through loadData, which rebuilds the list from a fresh response.
 */
package com.galvovex.phoneapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.AnalysisActivity;
import com.galvovex.phoneapp.activity.ReadHomeWorksActivity;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.HWConfirmDialog;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.ClassInfo;
import com.galvovex.volley.model.HomeworkInfoDto;
import com.galvovex.volley.model.HwClassJobDto;
import com.galvovex.volley.model.query.HomeWorkCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWorkListChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Switches between the loading, content, empty and error views; its retry button reloads using
     * the loading view.
     */
    MultiStateView multiStateView;
    UserApi api;
    RecyclerView mRecyclerView;
    DataAdapter recyAdapter;
    protected SwipeRefreshLayout mSwipeRefresh;
    ClassInfo currentClassInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hwlist_child, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view_work_child);
        api = new UserApi(this);
        // Retry from the error view uses mode 1, so the full loading view is shown again rather
        // than the pull-to-refresh spinner.
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(1);
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_content);
        recyAdapter = new DataAdapter(getActivity());
        mRecyclerView.setAdapter(recyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pager_page);
        mSwipeRefresh.setOnRefreshListener(this);
        // The first load uses mode 1. currentClassInfo must already be set by setData, because
        // loadData reads its class id.
        loadData(1);
    }

    /**
     * Must be called before the view is created. The class given here is the one every request,
     * submit and open action below uses.
     */
    public void setData(ClassInfo classInfo) {
        this.currentClassInfo = classInfo;
    }

    //loadMode = 1加载提示，2下拉刷新
    private void loadData(final int loadMode) {
        // Resetting to CONTENT first means a pull-to-refresh (mode 2) after an empty or error
        // result shows the list under the spinner instead of the old state view; mode 1 then
        // switches straight on to LOADING.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        if (loadMode == 1) {
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        } else {
            mSwipeRefresh.setRefreshing(true);
        }
        RequestManager.cancelAll(UserApi.HomeWorkListTag);
        HomeWorkCondition condition = new HomeWorkCondition();
        condition.setClassId(currentClassInfo.getClassid());
        // The subject code comes from the logged-in user rather than the class, so every class
        // page is queried for the same subject.
        condition.setSubjectCode(CApp.getIns().getLoginUserInfo().getKemushort());
        // The query window in days is the app-wide CApp.duration, sent as a string.
        condition.setDays(CApp.duration + "");
        api.getHomeWork(condition, new ResponseResult<List<HomeworkInfoDto>>() {
            @Override
            public void succeedResponse(final List<HomeworkInfoDto> obj) {
                // Both outcomes stop the pull-to-refresh spinner; in mode 1 it was never started,
                // so the call changes nothing there.
                mSwipeRefresh.setRefreshing(false);
                if (obj != null && obj.size() > 0) {
                    recyAdapter.setListData(obj);
                    // In mode 2 the view is already CONTENT from the reset at the start of
                    // loadData, so only mode 1 needs to leave LOADING here.
                    if (loadMode == 1) {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                } else {
                    // A null or empty list shows the empty view; the adapter keeps its previous
                    // rows behind it.
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void failResponse(String error) {
                mSwipeRefresh.setRefreshing(false);
                T.showShort(getActivity(), error);
                // The error view's retry button leads back to loadData(1).
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(2);
    }

    /**
     * Holds the flattened rows. Header rows and homework rows share one list, and each row's title
     * type decides its view type.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<HomeworkInfoDto> listData = new ArrayList<>();
        Context context;

        public DataAdapter(Context _context) {
            context = _context;
        }

        /**
         * convertData rebuilds listData in place, and then the whole list is redrawn. A null list
         * leaves the current rows unchanged but still triggers a redraw.
         */
        public void setListData(List<HomeworkInfoDto> _listData) {
            this.convertData(_listData);
            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // View type 0 is a homework row; any other value, including the headers' 1, gets the
            // header layout.
            if (viewType == 0) {
                View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.hwlist_item, parent, false);
                viewHolder = new Holder(layoutView);
            } else {
                View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_work_main_item2, parent, false);
                viewHolder = new HelpHolder(layoutView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HomeworkInfoDto homeWorkInfo = listData.get(position);
            int type = getItemViewType(position);
            if (type == 0) {
                Holder itemViewHolder = (Holder) holder;
                // Mark state "0" means marking is in progress; any other value, including null, is
                // drawn as finished.
                if ("0".equals(homeWorkInfo.getMarkState())) {
                    //正在批阅
                    itemViewHolder.my_progress.setMax(homeWorkInfo.getMarkTotalNum());
                    itemViewHolder.my_progress.setProgress(homeWorkInfo.getMarkedNum());
                    itemViewHolder.my_progress.setVisibility(View.VISIBLE);
                    // Example: with 3 of 5 marked, the row shows the unfinished icon, a bar at 3
                    // of 5 and the text 3/5. At 5 of 5 the bar and count are hidden and the submit
                    // button appears instead.
                    if (homeWorkInfo.getMarkedNum() == homeWorkInfo.getMarkTotalNum()) {
                        //待提交
                        itemViewHolder.readstate.setBackgroundResource(R.drawable.hw_tosubmit);
                        itemViewHolder.amount.setVisibility(View.INVISIBLE);
                        itemViewHolder.my_progress.setVisibility(View.INVISIBLE);
                        itemViewHolder.hwConfirm.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.readstate.setBackgroundResource(R.drawable.hw_unfinish);
                        itemViewHolder.amount.setVisibility(View.VISIBLE);
                        itemViewHolder.my_progress.setVisibility(View.VISIBLE);
                        itemViewHolder.hwConfirm.setVisibility(View.INVISIBLE);
                    }
                } else {
                    itemViewHolder.readstate.setBackgroundResource(R.drawable.hw_finished);
                    itemViewHolder.amount.setVisibility(View.VISIBLE);
                    itemViewHolder.hwConfirm.setVisibility(View.INVISIBLE);
                    itemViewHolder.my_progress.setVisibility(View.INVISIBLE);
                }
                itemViewHolder.lessonname.setText(homeWorkInfo.getBookName() + " " + homeWorkInfo.getChapterName());
                itemViewHolder.content.setText(homeWorkInfo.getTngCaseName());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Scan time is read as epoch milliseconds and shown as a calendar date in the
                // device's default time zone.
                Date date = new Date(homeWorkInfo.getScanTime());
                itemViewHolder.time.setText(sdf.format(date));
                itemViewHolder.amount.setText(homeWorkInfo.getMarkedNum() + "/" + homeWorkInfo.getMarkTotalNum());
                // The corner mark is hidden for tng type "1" and shown for every other value,
                // including null.
                if ("1".equals(homeWorkInfo.getTngType())) {
                    itemViewHolder.cornerMark.setVisibility(View.GONE);
                } else {
                    itemViewHolder.cornerMark.setVisibility(View.VISIBLE);
                }
                // The listener is set again on each bind, so a recycled holder submits the item it
                // currently shows.
                itemViewHolder.hwConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HWConfirmDialog hwConfirmDialog = new HWConfirmDialog(getActivity(), new HWConfirmDialog.CallBack() {
                            @Override
                            public void callBack(int type) {
                                final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                                loadingDialog.show();
                                HwClassJobDto hwClassJobDto = new HwClassJobDto();
                                hwClassJobDto.setClassUuid(currentClassInfo.getClassid());
                                hwClassJobDto.setTngCaseUuid(homeWorkInfo.getTngCaseUUID());
                                api.updateHwStatus(hwClassJobDto, new ResponseResult<String>() {
                                    @Override
                                    public void succeedResponse(String obj) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        // Common.cleanBitmap is given the case UUID before the
                                        // list reloads with the spinner, so the row is redrawn
                                        // from the server's new state.
                                        Common.cleanBitmap(homeWorkInfo.getTngCaseUUID());
                                        loadData(2);
                                    }

                                    @Override
                                    public void failResponse(String error) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        // On failure only the dialog closes and an error message
                                        // is shown; the list is left as it was.
                                        T.showShort(getActivity(), error);
                                    }
                                });
                            }
                        });
                        hwConfirmDialog.showDialog();

                    }
                });
                itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeated taps are dropped, so one tap opens one screen.
                        if (Common.isFastClick()) return;
                        if (homeWorkInfo.getTitleTyp() == 1) return;
                        // Marked homework opens the analysis screen keyed by the row's own class
                        // UUID and case UUID. Anything else opens the marking screen with the
                        // fragment's class id and the whole DTO as an extra.
                        if ("1".equals(homeWorkInfo.getMarkState())) {
                            //已经批阅
                            Intent intent = new Intent(getActivity(), AnalysisActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("currentClassId", homeWorkInfo.getClassUUID());
                            bundle.putString("examId", homeWorkInfo.getTngCaseUUID());
                            bundle.putString("title", homeWorkInfo.getBookName() + " " + homeWorkInfo.getTngCaseName());
                            bundle.putString("tngType", homeWorkInfo.getTngType());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent(getActivity(), ReadHomeWorksActivity.class);
                            intent.putExtra("classID", currentClassInfo.getClassid());
                            intent.putExtra("homeWork", homeWorkInfo);
                            intent.putExtra("viewType", homeWorkInfo.getTngType());
                            startActivityForResult(intent, 0);
                        }
                    }
                });
            } else {
                HelpHolder helpHolder = (HelpHolder) holder;
                helpHolder.titleTxt.setText(homeWorkInfo.getTitleName());
                // The first section's header text gets one opaque ARGB colour, and every other
                // header gets the other.
                if ("作业批阅".equals(homeWorkInfo.getTitleName())) {
                    helpHolder.titleTxt.setTextColor(0xFFF97171);
                } else {
                    helpHolder.titleTxt.setTextColor(0xFF24C1D1);
                }
            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows have title type 1, so this value is both the view type and the header
            // marker.
            return listData.get(position).getTitleTyp();
        }

        /**
         * Example: items with mark states "0", "1" and null become [first header, "0" item, null
         * item, second header, "1" item]. A section with no items gets no header, and input order
         * is kept within each section.
         */
        private void convertData(List<HomeworkInfoDto> obj) {
            // A null list leaves listData untouched; an empty list clears it and adds no headers.
            if (obj != null) {
                listData.clear();
                List<HomeworkInfoDto> tempEvaluates = new ArrayList<HomeworkInfoDto>();
                List<HomeworkInfoDto> tempAnalysis = new ArrayList<HomeworkInfoDto>();
                for (HomeworkInfoDto homeWorkInfo : obj) {
                    if ("1".equals(homeWorkInfo.getMarkState())) {
                        tempAnalysis.add(homeWorkInfo);
                    } else {
                        tempEvaluates.add(homeWorkInfo);
                    }
                }
                if (tempEvaluates.size() > 0) {
                    HomeworkInfoDto titleEvaluate = new HomeworkInfoDto();
                    titleEvaluate.setTitleTyp(1);
                    titleEvaluate.setTitleName("作业批阅");
                    listData.add(titleEvaluate);
                    listData.addAll(tempEvaluates);
                }

                if (tempAnalysis.size() > 0) {
                    HomeworkInfoDto titleAnalysis = new HomeworkInfoDto();
                    titleAnalysis.setTitleTyp(1);
                    titleAnalysis.setTitleName("数据查看");
                    listData.add(titleAnalysis);
                    listData.addAll(tempAnalysis);
                }
            }
        }
    }

    /**
     * Views of one homework row; container is the whole row, and tapping it opens the homework.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        View container;
        ImageView readstate;
        TextView lessonname, content, amount, time;
        ProgressBar my_progress;
        Button hwConfirm;
        ImageView cornerMark;//试卷角标

        public Holder(View view) {
            super(view);
            container = view;
            readstate = (ImageView) view.findViewById(R.id.readstate);
            lessonname = (TextView) view.findViewById(R.id.lessonname);
            content = (TextView) view.findViewById(R.id.content);
            amount = (TextView) view.findViewById(R.id.amount);
            time = (TextView) view.findViewById(R.id.date);
            my_progress = (ProgressBar) view.findViewById(R.id.my_progress);
            cornerMark = (ImageView) view.findViewById(R.id.corner_mark);
            hwConfirm = (Button) view.findViewById(R.id.hw_confirm);
        }
    }

    /**
     * Views of a section header row; only the title is bound.
     */
    public static class HelpHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;
        View container;

        public HelpHolder(View view) {
            super(view);
            container = view;
            titleTxt = (TextView) view.findViewById(R.id.title);
        }
    }
}
