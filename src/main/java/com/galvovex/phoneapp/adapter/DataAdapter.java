/*
 * Turns a flat list of HomeWorkInfo records into a two-section list view, with a header row before
 * each section. convertData splits the records by mark state and puts a synthetic header in front
 * of each non-empty group. getView then draws headers as single coloured titles and records as
 * rows with a progress bar, date and counts. setListData replaces the content and refreshes the
 * view. setCurrentHomeWorkInfo picks the record whose row gets a grey highlight, matched by
 * tngCaseUUID.
 */
package com.galvovex.phoneapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.phoneapp.R;
import com.galvovex.volley.model.HomeWorkInfo;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataAdapter extends BaseAdapter {

    Context context;
    /**
     * Holds the flattened display order, headers included, so positions here are adapter positions
     * rather than indexes into the caller's list; only convertData fills it.
     */
    List<HomeWorkInfo> listData = new ArrayList<>();
    HomeWorkInfo currentHomeWorkInfo;

    public DataAdapter(Context context) {
        this.context = context;
    }

    public DataAdapter(List<HomeWorkInfo> listData, Context context) {
        convertData(listData);
        this.context = context;
    }

    public void setListData(List<HomeWorkInfo> listData) {
        convertData(listData);
        notifyDataSetChanged();
    }

    /**
     * This does not call notifyDataSetChanged, so the highlight appears only when rows are next
     * drawn.
     */
    public void setCurrentHomeWorkInfo(HomeWorkInfo homeWorkInfo) {
        this.currentHomeWorkInfo = homeWorkInfo;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers made in convertData carry 1; getView draws only type 0 as a record row and
        // treats every other value as a header.
        return listData.get(position).getTitleTyp();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh view is built and tagged with a Holder, while a recycled record view reuses the
        // Holder stored in its tag.
        int type = getItemViewType(position);
        if (view == null) {
            if (type == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.hwlist_item, null);

                Holder holder = new Holder(view);
                // Mark state "0" shows the unevaluate badge and a progress bar, and any other
                // state shows the evaluate badge with the bar hidden but still taking its space.
                if ("0".equals(listData.get(position).getMarkState())) {
                    holder.readstate.setBackgroundResource(R.drawable.unevaluate);
                    // Both counts are strings parsed with Integer.parseInt, so a non-numeric value
                    // throws NumberFormatException; e.g. marked "3" of total "10" fills 3/10 of
                    // the bar.
                    holder.my_progress.setMax(Integer.parseInt(listData.get(position).getMarkTotalNum()));
                    holder.my_progress.setProgress(Integer.parseInt(listData.get(position).getMarkedNum()));
                    holder.my_progress.setVisibility(View.VISIBLE);
                } else {
                    holder.readstate.setBackgroundResource(R.drawable.evaluate);
                    holder.my_progress.setVisibility(View.INVISIBLE);
                }

                holder.lessonname.setText(listData.get(position).getBookName() + " " + listData.get(position).getChapterName());
                holder.content.setText(listData.get(position).getTngCaseName());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // The scan time is used as epoch milliseconds and printed as a date in the
                // device's default time zone.
                Date date = new Date(listData.get(position).getScanTime());
                holder.time.setText(sdf.format(date));
                holder.amount.setText(listData.get(position).getMarkedNum() + "/" + listData.get(position).getMarkTotalNum());
                // Only the row whose tngCaseUUID equals the current record's is tinted, and a
                // newly inflated row keeps its layout background otherwise.
                if (currentHomeWorkInfo != null && currentHomeWorkInfo.getTngCaseUUID().equals(listData.get(position).getTngCaseUUID())) {
                    holder.container.setBackgroundColor(0xFFF8F8F8);
                }
                // tngType "1" hides the corner mark, and any other value, null included, shows it.
                if ("1".equals(listData.get(position).getTngType())) {
                        holder.cornerMark.setVisibility(View.GONE);
                } else {
                        holder.cornerMark.setVisibility(View.VISIBLE);
                }


                view.setTag(holder);
            } else {

                // Header rows keep no Holder and are inflated anew each time, even when a view is
                // handed back for reuse.
                view = LayoutInflater.from(context).inflate(R.layout.fragment_work_main_item2, null);
                TextView titleName = (TextView) view.findViewById(R.id.title);
                titleName.setText(listData.get(position).getTitleName());
                // The title text chooses the colour: the first section's title is red and any
                // other title is teal.
                if ("作业批阅".equals(listData.get(position).getTitleName())) {
                    titleName.setTextColor(0xFFF97171);
                } else {
                    titleName.setTextColor(0xFF24C1D1);
                }
            }
        } else {
            if (type == 0) {
                Holder holder = (Holder) view.getTag();


                if ("0".equals(listData.get(position).getMarkState())) {
                    holder.readstate.setBackgroundResource(R.drawable.unevaluate);
                    holder.my_progress.setMax(Integer.parseInt(listData.get(position).getMarkTotalNum()));
                    holder.my_progress.setProgress(Integer.parseInt(listData.get(position).getMarkedNum()));
                    holder.my_progress.setVisibility(View.VISIBLE);
                } else {
                    holder.readstate.setBackgroundResource(R.drawable.evaluate);
                    holder.my_progress.setVisibility(View.INVISIBLE);
                }

                holder.lessonname.setText(listData.get(position).getBookName() + " " + listData.get(position).getChapterName());
                holder.content.setText(listData.get(position).getTngCaseName());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date(listData.get(position).getScanTime());
                holder.time.setText(sdf.format(date));
                holder.amount.setText(listData.get(position).getMarkedNum() + "/" + listData.get(position).getMarkTotalNum());
                if (currentHomeWorkInfo != null && currentHomeWorkInfo.getTngCaseUUID().equals(listData.get(position).getTngCaseUUID())) {
                    holder.container.setBackgroundColor(0xFFF8F8F8);
                } else {
                    // A recycled row may carry another row's highlight; white is the layout's own background.
                    holder.container.setBackgroundColor(0xFFFFFFFF);
                }
                if ("1".equals(listData.get(position).getTngType())) {
                        holder.cornerMark.setVisibility(View.GONE);
                } else {
                        holder.cornerMark.setVisibility(View.VISIBLE);
                }
                // Re-setting the same Holder keeps the tag in place for the next reuse of this
                // view.
                view.setTag(holder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_work_main_item2, null);
                TextView titleName = (TextView) view.findViewById(R.id.title);
                titleName.setText(listData.get(position).getTitleName());
                if ("作业批阅".equals(listData.get(position).getTitleName())) {
                    titleName.setTextColor(0xFFF97171);
                } else {
                    titleName.setTextColor(0xFF24C1D1);
                }
            }
        }

        // Applies the autolayout library's screen scaling to every view returned, whether new or
        // recycled.
        AutoUtils.autoSize(view);
        return view;
    }

    /**
     * Records with mark state "1" go to the second section and all others to the first, each group
     * keeping its input order; e.g. [A "0", B "1", C "0"] becomes [header, A, C, header, B].
     */
    public void convertData(List<HomeWorkInfo> listData) {
        // A null list leaves the current contents as they are, while an empty list clears them to
        // zero rows.
        if (listData == null)
            return;
        this.listData.clear();
        List<HomeWorkInfo> homeWorkInfos = new ArrayList<>();
        List<HomeWorkInfo> homeWorkAnalyse = new ArrayList<>();

        for (HomeWorkInfo homeWorkInfo : listData) {
            if ("1".equals(homeWorkInfo.getMarkState())) {
                homeWorkAnalyse.add(homeWorkInfo);
            } else {
                homeWorkInfos.add(homeWorkInfo);
            }

        }

        // A header is added only when its group is non-empty, so the list never ends on a header
        // with no rows under it.
        if (homeWorkInfos.size() > 0) {
            HomeWorkInfo homeWorkInfoTitle = new HomeWorkInfo();
            homeWorkInfoTitle.setTitleTyp(1);
            homeWorkInfoTitle.setTitleName("作业批阅");
            this.listData.add(homeWorkInfoTitle);
            this.listData.addAll(homeWorkInfos);
        }
        if (homeWorkAnalyse.size() > 0) {
            HomeWorkInfo homeWorkInfoTitle = new HomeWorkInfo();
            homeWorkInfoTitle.setTitleTyp(1);
            homeWorkInfoTitle.setTitleName("数据查看");
            this.listData.add(homeWorkInfoTitle);
            this.listData.addAll(homeWorkAnalyse);
        }
    }

    /**
     * Caches the child lookups of one record row so recycled rows skip findViewById; container is
     * the row's root view, used for the highlight.
     */
    public class Holder {
        ImageView readstate;
        ProgressBar my_progress;
        TextView lessonname;
        TextView content;
        TextView amount;
        TextView time;
        View container;
        ImageView cornerMark;

        Holder(View view) {
            container = view;
            readstate = (ImageView) view.findViewById(R.id.readstate);
            lessonname = (TextView) view.findViewById(R.id.lessonname);
            content = (TextView) view.findViewById(R.id.content);
            amount = (TextView) view.findViewById(R.id.amount);
            time = (TextView) view.findViewById(R.id.date);
            my_progress = (ProgressBar) view.findViewById(R.id.my_progress);
            cornerMark = (ImageView) view.findViewById(R.id.corner_mark);
        }
    }
}
