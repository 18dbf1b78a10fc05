/*
 * Shows a class's latest practice cases and latest homework in one RecyclerView list, under a
 * fixed header view that opens NewPracticeCaseActivity. loadData chains two HomeWork requests,
 * starting the homework request only after the practice-case answer arrives, and builds two row
 * lists: datas holds every row, and datasCollapse holds at most two practice cases plus all
 * homework. isExpandedOrCollap picks which list the adapter copies into dataTemps, and the "+"/"-"
 * text on the first section header switches between them. Each row's typ is also its view type: 0
 * and 2 are section headers, 1 is a practice case and 3 is a homework item. Reloads come from the
 * retry button, pull-to-refresh, an EventBus string "2", and successful arrange or cancel calls.
 */
package com.galvovex.phoneapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragment;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.activity.NewPracticeCaseActivity;
import com.galvovex.phoneapp.activity.TngCaseHistoryActivity;
import com.galvovex.phoneapp.js.EditQuestionActivity;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.model.ArrangeHomeWorkDto;
import com.galvovex.volley.model.ClassInfo;
import com.galvovex.volley.model.HwTrainingCaseDto;
import com.galvovex.volley.model.TngCaseChildFragmentModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the refresh listener itself, so a swipe on mSwipeRefresh calls onRefresh, which
 * reloads in mode 2 and keeps the current rows visible.
 */
public class TngCaseChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    XRecyclerView mRecyclerView;

    TngCaseAdapter recyAdapter;

    MultiStateView multiStateView;

    protected SwipeRefreshLayout mSwipeRefresh;

    View headerContent;

    /**
     * Full row list: the practice header and every practice case, then the homework header and
     * every homework item.
     */
    List<TngCaseChildFragmentModel> datas = new ArrayList<>();

    /**
     * Collapsed row list: the same as datas except that at most the first two practice cases are
     * kept. For example, five practice cases and three homework items give 1+5+1+3 = 10 rows in
     * datas and 1+2+1+3 = 7 rows here.
     */
    List<TngCaseChildFragmentModel> datasCollapse = new ArrayList<>();

    /**
     * The adapter's own copy, filled only by setDatas. Because the rows are copied, loadData can
     * clear datas and datasCollapse at its start while the old rows stay on screen until the new
     * answer is bound.
     */
    List<TngCaseChildFragmentModel> dataTemps = new ArrayList<>();

    /**
     * Any value other than 0 means expanded. It is not reset by loadData, so a reload keeps
     * whichever mode the user last picked.
     */
    int isExpandedOrCollap = 0;//0：折叠

    /**
     * Used for the homework request, for arrange and cancel calls, and for the history screen. It
     * must be set through setData before a load's first answer arrives.
     */
    ClassInfo currentClassInfo;

    /**
     * True only when the last practice answer had more than two cases. It is set only when that
     * answer is non-empty, so an empty answer leaves the previous value in place.
     */
    boolean showExpandedTxt;

    /**
     * Counts loadData calls; the answers of a load that a later one has overtaken add no rows.
     */
    int loadCount;

    /**
     * Created in onViewCreated before the first loadData. The three list and arrange requests all
     * go through this instance.
     */
    HomeWork api;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tngcase_child, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view_work_child);
        api = new HomeWork(this);
        // Registered here and unregistered in onDestroyView, so each created view pairs exactly
        // one register with one unregister. onEventMainThread receives the posted strings.
        EventBus.getDefault().register(this);
        //加载出断网提示页面按钮的点击事件
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads in mode 1, which shows the full-page loading state instead of the
                // swipe spinner.
                loadData(1);
            }
        });
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview_content);
        // 设置不允许外置刷新和加载更多
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        // Inflated with no parent and added as a list header before the adapter is attached.
        // Tapping it starts NewPracticeCaseActivity.
        headerContent = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hwlist_child_header, null);
        headerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NewPracticeCaseActivity.class);
                getActivity().startActivity(intent);
            }
        });
        mRecyclerView.addHeaderView(headerContent);
        recyAdapter = new TngCaseAdapter();
        mRecyclerView.setAdapter(recyAdapter);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Draws a thin divider between rows in opaque light grey (ARGB 0xffe2e2e2).
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).color(0xffe2e2e2).build());
        /**
         * 实例化刷新控件
         */
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pager_page);
        mSwipeRefresh.setOnRefreshListener(this);
        // Runs last because the request callbacks call mSwipeRefresh.setRefreshing, so the swipe
        // layout must already be found.
        loadData(1);
    }

    /**
     * Stores the class whose homework is listed. It does not trigger a reload; the next loadData
     * uses it.
     */
    public void setData(ClassInfo currentClassInfo) {
        this.currentClassInfo = currentClassInfo;
    }

    /**
     * loadMode 1 is a first load or retry and shows the LOADING page; any other value, as used by
     * refresh, events and arrange or cancel, shows the swipe spinner over the existing rows. Both
     * requests must succeed before any rows change.
     */
    private void loadData(final int loadMode) {
        // CONTENT is set first so that a mode-2 reload started from the ERROR page shows the list
        // area under the spinner.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        if (loadMode == 1) {
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        } else {
            mSwipeRefresh.setRefreshing(true);
        }
        datas.clear();
        datasCollapse.clear();
        // Each call gets its own number. The success callbacks compare against loadCount, so only
        // the newest load fills the lists.
        final int load = ++loadCount;
        api.getLatestTrainingCase(new ResponseResult<List<HwTrainingCaseDto>>() {
            @Override
            public void succeedResponse(List<HwTrainingCaseDto> objs) {
                if (load != loadCount) {
                    return;
                }
                // A null or empty practice answer adds no practice section at all, neither a
                // header nor rows.
                if (!Common.isListEmpty(objs)) {
                    TngCaseChildFragmentModel tngCaseChildFragmentModel = new TngCaseChildFragmentModel();
                    // The typ 0 header object is shared by both lists, so the expand toggle sits
                    // on the same row model in either mode.
                    tngCaseChildFragmentModel.typ = 0;
                    datas.add(tngCaseChildFragmentModel);
                    datasCollapse.add(tngCaseChildFragmentModel);
                    for (HwTrainingCaseDto obj : objs) {
                        TngCaseChildFragmentModel data = new TngCaseChildFragmentModel();
                        data.hwTrainingCaseDto = obj;
                        data.typ = 1;
                        datas.add(data);
                    }
                    // With three or more cases only the first two go into datasCollapse and the
                    // toggle is shown. With one or two cases both lists hold identical practice
                    // rows and the toggle is hidden.
                    if (objs.size()>2) {
                        for (int i = 0; i < 2; i++) {
                            TngCaseChildFragmentModel data = new TngCaseChildFragmentModel();
                            data.hwTrainingCaseDto = objs.get(i);
                            data.typ = 1;
                            datasCollapse.add(data);
                        }
                        showExpandedTxt = true;
                    }else{
                        for(HwTrainingCaseDto obj:objs){
                            TngCaseChildFragmentModel data=new TngCaseChildFragmentModel();
                            data.hwTrainingCaseDto = obj;
                            data.typ = 1;
                            datasCollapse.add(data);
                        }
                        showExpandedTxt = false;
                    }
                }
                /**********获取作业中心数据**********/
                api.getLatestHws(currentClassInfo.getClassid(), new ResponseResult<List<ArrangeHomeWorkDto>>() {
                    @Override
                    public void succeedResponse(List<ArrangeHomeWorkDto> objs) {
                        if (load != loadCount) {
                            return;
                        }
                        // Homework is never truncated, so both lists get the same header and every
                        // item, built as separate row objects for each list.
                        if (!Common.isListEmpty(objs)) {
                            TngCaseChildFragmentModel tngCaseChildFragmentModel = new TngCaseChildFragmentModel();
                            tngCaseChildFragmentModel.typ = 2;
                            datas.add(tngCaseChildFragmentModel);
                            for (ArrangeHomeWorkDto obj : objs) {
                                TngCaseChildFragmentModel data = new TngCaseChildFragmentModel();
                                data.arrangeHomeWorkDto = obj;
                                data.typ = 3;
                                datas.add(data);
                            }

                            tngCaseChildFragmentModel = new TngCaseChildFragmentModel();
                            tngCaseChildFragmentModel.typ = 2;
                            datasCollapse.add(tngCaseChildFragmentModel);
                            for (ArrangeHomeWorkDto obj : objs) {
                                TngCaseChildFragmentModel data = new TngCaseChildFragmentModel();
                                data.arrangeHomeWorkDto = obj;
                                data.typ = 3;
                                datasCollapse.add(data);
                            }
                        }
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // When both answers were empty, datas is empty and is passed as is, which
                        // clears the visible list.
                        if (datas.size() > 0) {
                            if (isExpandedOrCollap == 0) {
                                recyAdapter.setDatas(datasCollapse);
                            } else {
                                recyAdapter.setDatas(datas);
                            }
                            if (loadMode == 1) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        } else {
                            recyAdapter.setDatas(datas);
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // Both success paths end here, so the swipe spinner stops whether or not
                        // any rows were added.
                        mSwipeRefresh.setRefreshing(false);
                    }


                    @Override
                    public void failResponse(String error) {
                        // Shows the error text and switches to the ERROR page. Its retry button
                        // then calls loadData(1).
                        T.showShort(getActivity(), error);
                        mSwipeRefresh.setRefreshing(false);
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });

            }

            @Override
            public void failResponse(String error) {
                T.showShort(getActivity(), error);
                mSwipeRefresh.setRefreshing(false);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Mode 2 keeps the old rows visible while the spinner runs.
        loadData(2);
    }

    /**
     * Only the exact string "2" triggers a reload; any other posted string is ignored. Called on
     * the main thread because of the onEventMainThread name that EventBus uses.
     */
    public void onEventMainThread(String tag) {
        if ("2".equals(tag)) {
            loadData(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private class TngCaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LoadingDialog loadingDialog;

        /**
         * Copies the given list instead of keeping it, then redraws all rows. Passing datas or
         * datasCollapse here is the only way the visible rows change.
         */
        public void setDatas(List<TngCaseChildFragmentModel> _datas){
            dataTemps.clear();
            dataTemps.addAll(_datas);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types equal row typ (see getItemViewType): 0 and 2 use the header layout with
            // TngHeaderHolder, 1 and 3 the item layout with TngHolder. onBindViewHolder casts on
            // this mapping, so a new typ needs a holder here and a case there.
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hwlist_child_item2, null);
                AutoUtils.autoSize(view);
                holder = new TngHeaderHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hwlist_child_item1, null);
                AutoUtils.autoSize(view);
                holder = new TngHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hwlist_child_item2, null);
                AutoUtils.autoSize(view);
                holder = new TngHeaderHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hwlist_child_item1, null);
                AutoUtils.autoSize(view);
                holder = new TngHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Positions index dataTemps, the same list getItemCount and getItemViewType read, so
            // the typ here matches the holder created for that view type.
            final TngCaseChildFragmentModel data = dataTemps.get(position);
            Date date;
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            switch (data.typ) {
                case 0:
                    final TngHeaderHolder holder0 = (TngHeaderHolder) holder;
                    holder0.historyTxt.setVisibility(View.GONE);
                    holder0.titleTxt.setText("练案中心");
                    // The toggle shows only when there are more than two practice cases. "+" means
                    // collapsed and "-" means expanded, matching isExpandedOrCollap.
                    if(showExpandedTxt) {
                        holder0.expandedTxt.setVisibility(View.VISIBLE);
                        if(isExpandedOrCollap==0){
                            holder0.expandedTxt.setText("+");
                        }else{
                            holder0.expandedTxt.setText("-");
                        }
                    }else{
                        holder0.expandedTxt.setVisibility(View.GONE);
                    }
                    // Reads the label instead of the field. Tapping "+" shows datas with mode 1,
                    // and anything else shows datasCollapse with mode 0; the rebind then flips the
                    // label.
                    holder0.expandedTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView text=(TextView)view;
                            String label=text.getText().toString();
                            if("+".equals(label)){
                                isExpandedOrCollap=1;
                                recyAdapter.setDatas(datas);
                            }else{
                                isExpandedOrCollap=0;
                                recyAdapter.setDatas(datasCollapse);
                            }
                        }
                    });
                    break;
                case 1:
                    final TngHolder holder1 = (TngHolder) holder;
                    holder1.iconImg.setBackgroundResource(R.drawable.tngcase);
                    holder1.chapterTxt.setText(data.hwTrainingCaseDto.getBookName() + " " + data.hwTrainingCaseDto.getChapterName());
                    holder1.detailsTxt.setText(data.hwTrainingCaseDto.getTngCaseName());
                    // The update time is turned into a Date and shown as year-month-day using the
                    // formatter built for this bind.
                    date=new Date(data.hwTrainingCaseDto.getUpdateTime());
                    holder1.timeTxt.setText(sdf.format(date));
                    // Only tngType "1" shows a level badge: LVL_1 gives hw_a, LVL_2 gives hw_b,
                    // and any other or null level gives hw_c. Other types hide the badge and show
                    // the corner mark instead.
                    if("1".equals(data.hwTrainingCaseDto.getTngType())){
                        if("TRAINING_CASE_LVL_1".equals(data.hwTrainingCaseDto.getTngCaseLvl())) {
                            holder1.levelTxt.setBackgroundResource(R.drawable.hw_a);
                        }else if("TRAINING_CASE_LVL_2".equals(data.hwTrainingCaseDto.getTngCaseLvl())){
                            holder1.levelTxt.setBackgroundResource(R.drawable.hw_b);
                        }else{
                            holder1.levelTxt.setBackgroundResource(R.drawable.hw_c);
                        }
                        holder1.levelTxt.setVisibility(View.VISIBLE);
                        holder1.cornerMarkImg.setVisibility(View.GONE);
                    }else{
                        holder1.levelTxt.setVisibility(View.GONE);
                        holder1.cornerMarkImg.setVisibility(View.VISIBLE);
                    }
                    // Set on every bind because holders are reused, so the click always carries
                    // this row's case to EditQuestionActivity.
                    holder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), EditQuestionActivity.class);
                            intent.putExtra("HwTrainingCaseDto", data.hwTrainingCaseDto);
                            getActivity().startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    final TngHeaderHolder holder2 = (TngHeaderHolder) holder;
                    holder2.titleTxt.setText("作业中心");
                    // Type 2 headers share the header layout with type 0. Here the history link is
                    // shown and opens TngCaseHistoryActivity for the current class.
                    holder2.historyTxt.setVisibility(View.VISIBLE);
                    holder2.historyTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), TngCaseHistoryActivity.class);
                            intent.putExtra("ClassInfo", currentClassInfo);
                            getActivity().startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    final TngHolder holder3 = (TngHolder) holder;
                    holder3.chapterTxt.setText(data.arrangeHomeWorkDto.getBookName() + " " + data.arrangeHomeWorkDto.getChapterName());
                    holder3.detailsTxt.setText(data.arrangeHomeWorkDto.getTngCaseName());
                    date=new Date(data.arrangeHomeWorkDto.getUpdateTime());
                    holder3.timeTxt.setText(sdf.format(date));
                    if("1".equals(data.arrangeHomeWorkDto.getTngType())){
                        holder3.levelTxt.setVisibility(View.VISIBLE);
                        holder3.cornerMarkImg.setVisibility(View.GONE);
                        if("TRAINING_CASE_LVL_1".equals(data.arrangeHomeWorkDto.getTngCaseLvl())) {
                            holder3.levelTxt.setBackgroundResource(R.drawable.hw_a);
                        }else if("TRAINING_CASE_LVL_2".equals(data.arrangeHomeWorkDto.getTngCaseLvl())){
                            holder3.levelTxt.setBackgroundResource(R.drawable.hw_b);
                        }else{
                            holder3.levelTxt.setBackgroundResource(R.drawable.hw_c);
                        }
                    }else{
                        holder3.levelTxt.setVisibility(View.GONE);
                        holder3.cornerMarkImg.setVisibility(View.VISIBLE);
                    }
                    // scanFlg 1 shows the issued icon and removes any click handler left from this
                    // holder's earlier row. Otherwise flag 0 offers arranging and any other flag
                    // offers cancelling.
                    if (data.arrangeHomeWorkDto.getScanFlg() == 1) {

                        holder3.iconImg.setBackgroundResource(R.drawable.issued);
                        holder3.itemView.setOnClickListener(null);
                    } else {
                        if (data.arrangeHomeWorkDto.getFlag() == 0) {
                            holder3.iconImg.setBackgroundResource(R.drawable.issue_readyto);
                            holder3.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Common.isFastClick filters rapid repeat taps, so one tap
                                    // opens at most one confirmation dialog.
                                    if (!Common.isFastClick()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage("是否布置作业?");
                                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Runs only on the positive button. The negative
                                                // button has no listener and just closes the dialog.
                                                arrangeHomework(data.arrangeHomeWorkDto.getTngCaseUuid());
                                            }
                                        });
                                        builder.setNegativeButton("否", null);
                                        builder.create().show();
                                    }
                                }
                            });

                        } else {
                            holder3.iconImg.setBackgroundResource(R.drawable.scan_readyto);
                            holder3.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!Common.isFastClick()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage("是否撤销布置?");
                                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                doCancleArrange(data.arrangeHomeWorkDto.getTngCaseUuid());
                                            }
                                        });
                                        builder.setNegativeButton("否", null);
                                        builder.create().show();
                                    }
                                }
                            });
                        }
                    }
                    // Runs after the branches above and has the final say: for type "1" the corner
                    // mark becomes INVISIBLE, keeping its layout space, instead of the GONE set
                    // earlier.
                    if("1".equals(data.arrangeHomeWorkDto.getTngType())){
                        holder3.cornerMarkImg.setVisibility(View.INVISIBLE);
                    }else{
                        holder3.cornerMarkImg.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Shows a blocking loading dialog, asks the server to arrange the case for the current
         * class, and on success reloads in mode 2 so the row's icon and click action reflect the
         * new flag.
         */
        private void arrangeHomework(String tngCaseUuid) {
            // A new dialog replaces the field each call. The arrange and cancel callbacks both
            // dismiss whichever dialog the field holds when they run.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            api.arrangeHomework(currentClassInfo.getClassid(), tngCaseUuid, new ResponseResult<String>() {
                @Override
                public void succeedResponse(String obj) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadData(2);
                }

                @Override
                public void failResponse(String error) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    T.showShort(getActivity(), error);
                }
            });
        }

        /**
         * Mirrors arrangeHomework for cancelling. Only a true answer shows the success toast and
         * reloads; a false answer just closes the dialog and leaves the list as it was.
         */
        private void doCancleArrange(String tngCaseUuid) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            api.doCancleArrange(currentClassInfo.getClassid(), tngCaseUuid, new ResponseResult<Boolean>() {
                @Override
                public void succeedResponse(Boolean obj) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (obj) {
                        T.showShort(getActivity(), "撤销成功!");
                        loadData(2);
                    }
                }

                @Override
                public void failResponse(String error) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    T.showShort(getActivity(), error);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataTemps.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row typ is the view type, so onCreateViewHolder picks the layout from the same
            // value onBindViewHolder switches on.
            return dataTemps.get(position).typ;
        }

        /**
         * Holds the views of an item row, used for both practice cases (typ 1) and homework (typ
         * 3). They are looked up once when the holder is created.
         */
        public class TngHolder extends RecyclerView.ViewHolder {
            RelativeLayout contentRl;
            ImageView iconImg;
            TextView chapterTxt;
            TextView detailsTxt;
            TextView timeTxt;
            ImageView cornerMarkImg;
            TextView levelTxt;

            public TngHolder(View view) {
                super(view);
                contentRl = (RelativeLayout) view.findViewById(R.id.content);
                iconImg = (ImageView) view.findViewById(R.id.icon);
                chapterTxt = (TextView) view.findViewById(R.id.chapter);
                detailsTxt = (TextView) view.findViewById(R.id.details);
                timeTxt = (TextView) view.findViewById(R.id.time);
                cornerMarkImg = (ImageView) view.findViewById(R.id.corner_mark);
                levelTxt = (TextView) view.findViewById(R.id.level);
            }
        }

        /**
         * Holds the views of a section header row, used by typ 0 and typ 2. Each type shows a
         * different subset of the title, history link and expand toggle.
         */
        public class TngHeaderHolder extends RecyclerView.ViewHolder {
            TextView titleTxt;
            TextView historyTxt;
            TextView expandedTxt;

            public TngHeaderHolder(View view) {
                super(view);
                titleTxt = (TextView) view.findViewById(R.id.name);
                historyTxt = (TextView) view.findViewById(R.id.history);
                expandedTxt = (TextView) view.findViewById(R.id.expanded);
            }
        }
    }
}
