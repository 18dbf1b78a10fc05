/*
 * Shows the homework list for one of the logged-in user's classes and routes each row to a marking
 * or an analysis screen. onCreate builds the views, offers an app update and starts a background
 * image service once the homework id list is stored. onResume reloads the list for the selected
 * class, and reselecting a class tab reloads it too. Results are grouped by mark state into two
 * sections, each headed by a title row, and shown through DataAdapter. The chosen class id is
 * saved in onDestroy so that the next initView can reselect it.
 */
package com.galvovex.phoneapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.android.volley.manager.ResponseResult;
import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.service.ApkDownLoadService;
import com.galvovex.phoneapp.service.ImageLoadDownService;
import com.galvovex.phoneapp.tools.Common;
import com.galvovex.phoneapp.tools.Settings;
import com.galvovex.phoneapp.tools.T;
import com.galvovex.phoneapp.widget.MultiStateView;
import com.galvovex.phoneapp.widget.UpdateDialog;
import com.galvovex.phoneapp.widget.indicator.TabIndicator;
import com.galvovex.volley.api.UserApi;
import com.galvovex.volley.model.ClassInfo;
import com.galvovex.volley.model.HomeWorkInfo;
import com.galvovex.volley.model.HomeworkInfoDto;
import com.galvovex.volley.model.LoginUserInfo;
import com.galvovex.volley.model.VersionInfo;
import com.galvovex.volley.model.query.HomeWorkCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页显示
 */
public class HomeWorkListActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stays null when the user has no classes; loadData checks it and shows the empty view instead
     * of sending a request.
     */
    ClassInfo currentClassInfo;
    UserApi api;
    /**
     * Index of the selected class tab; it stays 0 when the saved class id matches none of the
     * user's classes.
     */
    TabIndicator tabIndicator;
    private int lastIndex = 0;

    MultiStateView multiStateView;

    /**
     * Time in milliseconds of the last back press that showed the exit hint, used by exit to
     * detect a second press.
     */
    private long clickTime = 0;

    RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefresh;
    DataAdapter recyAdapter;

    Intent serviceIntent;
    /**
     * The row tapped last, disabled while the next screen opens and re-enabled in onResume so
     * repeated taps cannot stack activities.
     */
    View clickedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwlist);
        api = new UserApi(this);
        serviceIntent = new Intent(HomeWorkListActivity.this, ImageLoadDownService.class);
        findViewById(R.id.self_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeWorkListActivity.this, SelfActivity.class);
                startActivity(intent);
            }
        });

        initView();
        checkUpdate();
        startLoadService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 1 shows the full loading view, so the list is refreshed every time the user returns
        // from a detail screen.
        loadData(1);
        if (clickedView != null) {
            clickedView.setEnabled(true);
        }

    }

    private void initView() {
        List<ClassInfo> classInfos = CApp.getIns().getLoginUserInfo().getClassList();
        if (classInfos != null && classInfos.size() > 0) {
            for (int i = 0; i < classInfos.size(); i++) {
                // Picks the tab whose class id matches the saved one; with classes A, B, C and
                // saved id B, lastIndex becomes 1.
                if (Settings.getIns().getLastClassId().equals(classInfos.get(i).getClassid())) {
                    lastIndex = i;
                    break;
                }
            }
            // Equivalent to classInfos.get(lastIndex), which exists because lastIndex is either 0
            // or a matched index below size.
            for (int i = 0; i < classInfos.size(); i++) {
                if (i == lastIndex)
                    currentClassInfo = classInfos.get(i);
            }

        } else
            classInfos = new ArrayList<>();

        tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.initTabPageIndicator(lastIndex, classInfos);
        tabIndicator.setOnTabReselectedListener(new TabIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int tabIndex) {
                // Keeps lastIndex in step with the tab so the class saved in onDestroy is the one
                // being viewed.
                lastIndex = tabIndex;
                currentClassInfo = tabIndicator.getClassInfos().get(tabIndex);
                loadData(1);
            }
        });


        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view_work_main);
        multiStateView.setTryListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(1);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_content);
        recyAdapter = new DataAdapter(this);
        mRecyclerView.setAdapter(recyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.pager_page);
        mSwipeRefresh.setOnRefreshListener(this);
    }

    /**
     * loadMode 1 replaces the list with the full loading view, and any other value keeps the list
     * visible behind the swipe spinner. Without a class (initView sets currentClassInfo only when
     * the user has at least one) it shows the empty view.
     */
    private void loadData(final int loadMode) {
        if (currentClassInfo == null) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            return;
        }
        // Setting CONTENT first means a pull-to-refresh after an empty or error state shows the
        // list behind the spinner rather than the old state.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        if (loadMode == 1)
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        else
            mSwipeRefresh.setRefreshing(true);

        // Cancels requests under this tag before issuing the new one, so rapid tab switches or
        // refreshes issue only the latest query.
        RequestManager.cancelAll(UserApi.HomeWorkListTag);
        HomeWorkCondition condition = new HomeWorkCondition();
        condition.setClassId(currentClassInfo.getClassid());
        condition.setSubjectCode(CApp.getIns().getLoginUserInfo().getKemushort());
        // CApp.duration is sent as a string number of days.
        condition.setDays(CApp.duration + "");
        api.getHomeWork(condition, new ResponseResult<List<HomeworkInfoDto>>() {
            @Override
            public void succeedResponse(List<HomeworkInfoDto> obj) {
                // Both modes clear the swipe spinner here; mode 2 leaves the view in CONTENT, set
                // before the request.
                mSwipeRefresh.setRefreshing(false);
                // An empty result shows the empty view but leaves the adapter's previous rows in
                // place.
                if (obj.size() > 0) {
                    recyAdapter.setListData(obj);

                    if (loadMode == 1)
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            @Override
            public void failResponse(String errorMsg) {
                mSwipeRefresh.setRefreshing(false);
                T.showShort(HomeWorkListActivity.this, errorMsg);
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    private void checkUpdate() {
        // "1" is written when the user ticks the dialog's check box, after which no version check
        // is made at startup.
        if (!Settings.getIns().getAutoUpdate().equals("1")) {
            api.getVersion(CApp.getIns().getLoginUserInfo().getSchcode(), "HOMEWORK_MARKING_ANDROID", new ResponseResult<VersionInfo>() {
                @Override
                public void succeedResponse(final VersionInfo obj) {
                    // Only a server version number greater than the installed version code opens
                    // the dialog.
                    if (obj != null && obj.getVersionNum() > CApp.getIns().getVersionCode()) {
                        final UpdateDialog dialog = new UpdateDialog(HomeWorkListActivity.this);
                        dialog.setVersionInfo(obj.getVersionName(), obj.getInformation());
                        dialog.setItemClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the upgrade button starts the download; any other clickable
                                // view just closes the dialog, and the check box is saved in both
                                // cases.
                                switch (view.getId()) {
                                    case R.id.upgrade:
                                        Intent i = new Intent(HomeWorkListActivity.this, ApkDownLoadService.class);
                                        i.putExtra("apk_url", obj.getFilePath());
                                        i.putExtra("version_name", obj.getVersionName());
                                        startService(i);
                                        T.showShort(HomeWorkListActivity.this, "正在后台进行下载，稍后会自动安装");
                                        break;
                                }
                                if (dialog.isChecked())
                                    Settings.getIns().setAutoUpdate("1");
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void failResponse(String errorMsg) {
                    T.showShort(HomeWorkListActivity.this, errorMsg);
                }
            });
        }
    }

    private void startLoadService() {
        LoginUserInfo loginUserInfo = CApp.getIns().getLoginUserInfo();
        // The school year and duration go as strings; the result only feeds the id list for the
        // image service.
        api.getAllHomeWorkIdList("" + loginUserInfo.getSchoolyear(), CApp.duration + "", new ResponseResult<List<HomeWorkInfo>>() {
            @Override
            public void succeedResponse(List<HomeWorkInfo> obj) {
                if (obj == null || obj.size() == 0)
                    return;
                // Builds a comma-separated list of distinct case ids: ids a, b, a give "a,b," and
                // then "a,b". The contains test is a substring match on the whole string.
                String examSubjectIdList = "";
                for (int i = 0; i < obj.size(); i++) {
                    if (!examSubjectIdList.contains(obj.get(i).getTngCaseUUID()))
                        examSubjectIdList += obj.get(i).getTngCaseUUID() + ",";
                }
                // Drops the trailing comma; the list is non-empty here, so at least one id was
                // appended.
                examSubjectIdList = examSubjectIdList.substring(0, examSubjectIdList.length() - 1);
                Settings.getIns().setExamSubjectIdList(examSubjectIdList);
                // The id list is stored before the service starts; on failure neither happens.
                startService(serviceIntent);
            }

            @Override
            public void failResponse(String errorMsg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //保存当前选中班级
        if (currentClassInfo != null)
            Settings.getIns().setLastClassId(currentClassInfo.getClassid());
        // Stops the service started by startLoadService, tied to this activity's lifetime.
        stopService(serviceIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = true;
        // Back is always consumed and returns true, leaving exit to decide whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else
            isKeyDown = super.onKeyDown(keyCode, event);
        return isKeyDown;
    }

    private void exit() {
        // Two presses within 2000 ms finish: a press at t then t+1500 ms exits, while t+2500 ms
        // shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - clickTime) > 2 * 1000) {
            T.showShort(getApplicationContext(), "再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else
            finish();
    }

    @Override
    public void onRefresh() {
        // Mode 2 keeps the list visible and uses the swipe spinner instead of the loading view.
        loadData(2);
    }


    /**
     * Holds section title rows and homework rows in one list; getItemViewType returns titleTyp, so
     * 0 inflates a homework row and any other value a title row.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<HomeworkInfoDto> listData = new ArrayList<>();
        Context context;

        public DataAdapter(Context _context) {
            context = _context;
        }

        /**
         * Rebuilds listData from the raw response and redraws every row.
         */
        public void setListData(List<HomeworkInfoDto> _listData) {
            convertData(_listData);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            RecyclerView.ViewHolder holder = null;
            // Type 0 is a homework row; every other type, including the 1 given to titles in
            // convertData, gets the title layout.
            if (viewType == 0) {
                view = LayoutInflater.from(HomeWorkListActivity.this).inflate(R.layout.hwlist_item, parent, false);
                holder = new Holder(view);
            } else {
                view = LayoutInflater.from(HomeWorkListActivity.this).inflate(R.layout.fragment_work_main_item2, parent, false);
                holder = new HelpHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final HomeworkInfoDto homeWorkInfo = listData.get(position);
            int type = getItemViewType(position);
            if (type == 0) {
                Holder itemViewHolder = (Holder) holder;
                // Exactly "0" shows the progress bar as marked out of total; any other state shows
                // the evaluated icon and hides the bar.
                if ("0".equals(homeWorkInfo.getMarkState())) {
                    itemViewHolder.readstate.setBackgroundResource(R.drawable.unevaluate);
                    itemViewHolder.my_progress.setMax(homeWorkInfo.getMarkTotalNum());
                    itemViewHolder.my_progress.setProgress(homeWorkInfo.getMarkedNum());
                    itemViewHolder.my_progress.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.readstate.setBackgroundResource(R.drawable.evaluate);
                    itemViewHolder.my_progress.setVisibility(View.INVISIBLE);
                }

                itemViewHolder.lessonname.setText(homeWorkInfo.getBookName() + " " + homeWorkInfo.getChapterName());
                itemViewHolder.content.setText(homeWorkInfo.getTngCaseName());
                // scanTime is read as epoch milliseconds and shown as a date in the device's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(homeWorkInfo.getScanTime());
                itemViewHolder.time.setText(sdf.format(date));
                itemViewHolder.amount.setText(homeWorkInfo.getMarkedNum() + "/" + homeWorkInfo.getMarkTotalNum());
                // tngType "1" hides the corner mark; every other value, including null, shows it.
                if ("1".equals(homeWorkInfo.getTngType()))
                    itemViewHolder.cornerMark.setVisibility(View.GONE);
                else
                    itemViewHolder.cornerMark.setVisibility(View.VISIBLE);

                itemViewHolder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Common.isFastClick filters rapid taps; title rows are skipped as well,
                        // though they bind no listener here.
                        if (!Common.isFastClick()) {
                            if (homeWorkInfo.getTitleTyp() == 1)
                                return;
                            clickedView = v;
                            clickedView.setEnabled(false);
                            // Marked items (state "1") open AnalysisActivity with ids in a bundle;
                            // all others open ReadHomeWorkActivity with the whole DTO as an extra,
                            // which needs HomeworkInfoDto to be Serializable or Parcelable.
                            if ("1".equals(homeWorkInfo.getMarkState())) {
                                Intent i = new Intent(HomeWorkListActivity.this, AnalysisActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("currentClassId", homeWorkInfo.getClassUUID());
                                bundle.putString("examId", homeWorkInfo.getTngCaseUUID());
                                bundle.putString("title", homeWorkInfo.getBookName() + " " + homeWorkInfo.getTngCaseName());
                                bundle.putString("tngType", homeWorkInfo.getTngType());
                                i.putExtras(bundle);
                                // Whichever screen opens, returning resumes this activity, whose
                                // onResume reloads the list and re-enables clickedView.
                                startActivityForResult(i, 0);
                            } else {
                                Intent intent = new Intent(HomeWorkListActivity.this, ReadHomeWorkActivity.class);
                                intent.putExtra("classID", currentClassInfo.getClassid());
                                intent.putExtra("homeWork", homeWorkInfo);
                                intent.putExtra("viewType", homeWorkInfo.getTngType());
                                startActivityForResult(intent, 0);
                            }
                        }
                    }

                });
            } else {
                HelpHolder helpHolder = (HelpHolder) holder;
                helpHolder.titleTxt.setText(homeWorkInfo.getTitleName());
                // The title colour is chosen by matching the marking section's title text set in
                // convertData.
                if ("作业批阅".equals(homeWorkInfo.getTitleName()))
                    helpHolder.titleTxt.setTextColor(0xFFF97171);
                else
                    helpHolder.titleTxt.setTextColor(0xFF24C1D1);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Homework DTOs from the server are expected to have titleTyp 0; only the title rows
            // built in convertData get 1.
            return listData.get(position).getTitleTyp();
        }

        private void convertData(List<HomeworkInfoDto> obj) {
            // A null response keeps the current rows.
            if (obj != null) {
                listData.clear();
                List<HomeworkInfoDto> tempEvaluates = new ArrayList<>();
                List<HomeworkInfoDto> tempAnalysis = new ArrayList<>();

                for (HomeworkInfoDto homeWorkInfo : obj) {
                    // Items marked "1" go to the second section, all others including null states
                    // to the first; order within each section follows the response.
                    if ("1".equals(homeWorkInfo.getMarkState()))
                        tempAnalysis.add(homeWorkInfo);
                    else
                        tempEvaluates.add(homeWorkInfo);
                }
                // With states 0, 1, 0 the list becomes title, item 1, item 3, title, item 2, five
                // rows in all; a section with no items gets no title.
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

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }

    /**
     * View holder for a section title row.
     */
    public static class HelpHolder extends RecyclerView.ViewHolder {
        View container;
        TextView titleTxt;

        public HelpHolder(View itemView) {
            super(itemView);
            container = itemView;
            titleTxt = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * View holder for a homework row, caching its child views so onBindViewHolder avoids repeated
     * lookups.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        View container;
        ImageView readstate;
        TextView lessonname, content, amount, time;
        ProgressBar my_progress;
        ImageView cornerMark;

        public Holder(View itemView) {
            super(itemView);
            container = itemView;
            readstate = (ImageView) itemView.findViewById(R.id.readstate);
            lessonname = (TextView) itemView.findViewById(R.id.lessonname);
            content = (TextView) itemView.findViewById(R.id.content);
            amount = (TextView) itemView.findViewById(R.id.amount);
            time = (TextView) itemView.findViewById(R.id.date);
            my_progress = (ProgressBar) itemView.findViewById(R.id.my_progress);
            cornerMark = (ImageView) itemView.findViewById(R.id.corner_mark);
        }
    }
}
