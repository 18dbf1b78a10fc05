/*
 * Lists the latest training cases for one class, page by page, and lets the user arrange a case as
 * homework or withdraw that arrangement. The class comes from setData and must be set before
 * onViewCreated, because loadData and every request read its class id. Rows build up in the shared
 * datas list. loadData and pull-to-refresh start again from page 1 and clear it, while load-more
 * appends the next page. A row tap records selectedPosition and opens a confirm dialog; the
 * request that follows flips that row's flag, redraws the list and posts "2" on the default
 * EventBus.
 */
package com.galvovex.phoneapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.LoadingDialog;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.volley.api.HomeWork;
import com.galvovex.volley.model.ArrangeHomeWorkDto;
import com.galvovex.volley.model.ClassInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.zhy.autolayout.utils.AutoUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TngCaseHistoryFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView mRecyclerView;
    private HomeWork api;
    private MultiStateView multiStateView;

    TngCaseHistoryAdapter tngCaseHistoryAdapter;
    /**
     * Rows behind the adapter; the adapter reads this list directly, and its setDatas only appends
     * to it.
     */
    List<ArrangeHomeWorkDto> datas = new ArrayList<>();
    /**
     * Row whose dialog was opened last; the arrange and withdraw callbacks change the flag of the
     * row at this index.
     */
    int selectedPosition = -1;
    /**
     * Page number sent to the server, starting at 1; disDataLength is the page size of 15 rows.
     */
    int disStartIndex = 1;
    int disDataLength = 15;
    private ClassInfo currentClassInfo;
    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tngcase_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The api is bound to this fragment before any request, and loadData at the end of this
        // method sends the first one.
        api = new HomeWork(this);

        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setProgressVis();
        mRecyclerView.setLaodingMoreProgressStyle(17);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(true);
        tngCaseHistoryAdapter = new TngCaseHistoryAdapter();
        mRecyclerView.setAdapter(tngCaseHistoryAdapter);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(0xffe2e2e2)
                .build());
        mRecyclerView.setHeaderBg(getResources().getColor(R.color.title_dark));

        loadData();
    }

    private void loadData() {
        // Always restarts from the first page with no rows kept, including when retried from the
        // error view.
        disStartIndex = 1;
        datas.clear();
        tngCaseHistoryAdapter.notifyDataSetChanged();
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        // The retry action on the error view reruns the full first-page load.
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        api.getLatestHwsPagination(currentClassInfo.getClassid(), disStartIndex, disDataLength, new ResponseResult<List<ArrangeHomeWorkDto>>() {
            @Override
            public void succeedResponse(List<ArrangeHomeWorkDto> obj) {
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                // An empty first page leaves the list empty, with the content view shown.
                if (!Common.isListEmpty(obj)) {
                    tngCaseHistoryAdapter.setDatas(obj);

                    // A short page marks the end. With 15 rows per page, a page of 9 rows stops
                    // further load-more.
                    if (obj.size() < disDataLength) {
                        mRecyclerView.noMoreLoading();
                    }
                }
            }

            @Override
            public void failResponse(String errMsg) {
                T.showShort(getActivity(), errMsg);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    private class TngCaseHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public void setDatas(List<ArrangeHomeWorkDto> _datas) {
            // Appends rather than replaces, so callers that start again from page 1 clear datas
            // first.
            datas.addAll(_datas);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates the item layout and scales it with AutoUtils.autoSize before
            // wrapping it in a TngHolder.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hwlist_child_item1, null);
            AutoUtils.autoSize(v);
            return new TngHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ArrangeHomeWorkDto data = datas.get(position);
            // Dates are shown as year-month-day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            TngHolder tngHolder = (TngHolder) holder;
            tngHolder.chapterTxt.setText(data.getBookName() + " " + data.getChapterName());
            tngHolder.detailsTxt.setText(data.getTngCaseName());
            Date date = new Date(data.getUpdateTime());
            tngHolder.timeTxt.setText(format.format(date));

            // Only cases of type "1" show the level badge: level 1 gets hw_a, level 2 gets hw_b,
            // and any other level, including null, gets hw_c.
            if ("1".equals(data.getTngType())) {
                tngHolder.levelTxt.setVisibility(View.VISIBLE);
                tngHolder.cornerMarkImg.setVisibility(View.GONE);
                if ("TRAINING_CASE_LVL_1".equals(data.getTngCaseLvl())) {
                    tngHolder.levelTxt.setBackgroundResource(R.drawable.hw_a);
                } else if ("TRAINING_CASE_LVL_2".equals(data.getTngCaseLvl())) {
                    tngHolder.levelTxt.setBackgroundResource(R.drawable.hw_b);
                } else {
                    tngHolder.levelTxt.setBackgroundResource(R.drawable.hw_c);
                }
            } else {
                tngHolder.levelTxt.setVisibility(View.GONE);
                tngHolder.cornerMarkImg.setVisibility(View.VISIBLE);
            }

            // The icon and tap action follow the row's state. scanFlg 1 shows the issued icon with
            // no tap action; otherwise flag 0 offers arranging and any other flag offers
            // withdrawal. Every branch sets or clears the click listener, so a recycled view never
            // keeps the action of the row it showed before.
            if (data.getScanFlg() == 1) {
                tngHolder.iconImg.setBackgroundResource(R.drawable.issued);
                tngHolder.itemView.setOnClickListener(null);
            } else if (data.getFlag() == 0) {
                tngHolder.iconImg.setBackgroundResource(R.drawable.issue_readyto);
                tngHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When Common.isFastClick() reports true, the tap is dropped and no dialog
                        // opens.
                        if (Common.isFastClick()) {
                            return;
                        }
                        // The position is stored before the dialog shows, so the later server
                        // response updates this row.
                        selectedPosition = position;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("是否布置作业?");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                arrangeHomework(data.getTngCaseUuid());
                            }
                        });
                        builder.setNegativeButton("否", null);
                        builder.create().show();
                    }
                });
            } else {
                tngHolder.iconImg.setBackgroundResource(R.drawable.scan_readyto);
                tngHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Common.isFastClick()) {
                            return;
                        }
                        selectedPosition = position;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("是否撤销布置?");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doCancleArrange(data.getTngCaseUuid());
                            }
                        });
                        builder.setNegativeButton("否", null);
                        builder.create().show();
                    }
                });
            }

            // This check runs after the branch above and sets the corner mark's final visibility:
            // invisible for type "1", visible for any other type.
            if ("1".equals(data.getTngType())) {
                tngHolder.cornerMarkImg.setVisibility(View.INVISIBLE);
            } else {
                tngHolder.cornerMarkImg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        private class TngHolder extends RecyclerView.ViewHolder {
            RelativeLayout contentRl;

            ImageView iconImg;

            TextView chapterTxt;
            TextView detailsTxt;
            TextView timeTxt;
            TextView levelTxt;

            ImageView cornerMarkImg;

            public TngHolder(View itemView) {
                super(itemView);
                contentRl = (RelativeLayout) itemView.findViewById(R.id.content);
                iconImg = (ImageView) itemView.findViewById(R.id.icon);
                chapterTxt = (TextView) itemView.findViewById(R.id.chapter);
                detailsTxt = (TextView) itemView.findViewById(R.id.details);
                timeTxt = (TextView) itemView.findViewById(R.id.time);
                cornerMarkImg = (ImageView) itemView.findViewById(R.id.corner_mark);
                levelTxt = (TextView) itemView.findViewById(R.id.level);
            }
        }
    }

    /**
     * Must be called before the view is created, because loadData reads the class id from this
     * value directly.
     */
    public void setData(ClassInfo classInfo) {
        currentClassInfo = classInfo;
    }

    @Override
    public void onRefreshPull() {
        // Re-enables load-more, which an earlier short page may have turned off, since the list
        // starts again from page 1.
        disStartIndex = 1;
        mRecyclerView.setLoadMoreEnable();
        api.getLatestHwsPagination(currentClassInfo.getClassid(), disStartIndex, disDataLength, new ResponseResult<List<ArrangeHomeWorkDto>>() {
            @Override
            public void succeedResponse(List<ArrangeHomeWorkDto> obj) {
                // Rows are replaced only when the refreshed page has rows; an empty page keeps the
                // rows already shown.
                if (!Common.isListEmpty(obj)) {
                    datas.clear();
                    tngCaseHistoryAdapter.setDatas(obj);

                    if (obj.size() < disDataLength) {
                        mRecyclerView.noMoreLoading();
                    }
                }
                mRecyclerView.refreshComplete();
            }

            @Override
            public void failResponse(String errMsg) {
                T.showShort(getActivity(), errMsg);
                mRecyclerView.refreshComplete();
                // A failed refresh replaces the whole list with the error view, whose retry reruns
                // loadData.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before the request is made, and steps back if it fails.
        disStartIndex++;
        mRecyclerView.setLoadMoreEnable();
        api.getLatestHwsPagination(currentClassInfo.getClassid(), disStartIndex, disDataLength, new ResponseResult<List<ArrangeHomeWorkDto>>() {
            @Override
            public void succeedResponse(List<ArrangeHomeWorkDto> obj) {
                if (!Common.isListEmpty(obj)) {
                    tngCaseHistoryAdapter.setDatas(obj);

                    // With 15 rows per page, a second page of 15 rows keeps load-more on, while a
                    // page of 9 ends it.
                    if (obj.size() < disDataLength) {
                        mRecyclerView.noMoreLoading();
                    }
                }
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void failResponse(String errMsg) {
                // Steps the page back so the next load-more asks for the same page again; e.g.
                // page 3 fails, the index returns to 2, and the next try requests page 3.
                disStartIndex--;
                T.showShort(getActivity(), errMsg);
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onFinish() {

    }

    private void arrangeHomework(String tngCaseUuid) {
        // Each request makes a new dialog, and both callbacks dismiss it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        api.arrangeHomework(currentClassInfo.getClassid(), tngCaseUuid, new ResponseResult<String>() {
            @Override
            public void succeedResponse(String obj) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort(getActivity(), "布置成功!");
                // Flag 1 switches the row to the withdraw icon and action on the next bind.
                datas.get(selectedPosition).setFlag(1);
                tngCaseHistoryAdapter.notifyDataSetChanged();
                // Posts "2" to subscribers on the default EventBus after arranging; a successful
                // withdrawal posts the same value.
                EventBus.getDefault().post("2");
            }

            @Override
            public void failResponse(String errMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort(getActivity(), errMsg);
            }
        });
    }

    private void doCancleArrange(String tngCaseUuid) {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        api.doCancleArrange(currentClassInfo.getClassid(), tngCaseUuid, new ResponseResult<Boolean>() {
            @Override
            public void succeedResponse(Boolean obj) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The row goes back to flag 0 only when the server returns true; a false result
                // closes the loading dialog with no message and no change.
                if (obj) {
                    EventBus.getDefault().post("2");
                    T.showShort(getActivity(), "撤销成功!");
                    datas.get(selectedPosition).setFlag(0);
                    tngCaseHistoryAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void failResponse(String errMsg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                T.showShort(getActivity(), errMsg);
            }
        });
    }
}
