/*
 * A horizontal strip of equal-weight text tabs, one per ClassInfo, each labelled with its class
 * name. initTabPageIndicator rebuilds the tabs and selects one. setCurrentItem recolours every tab
 * and smoothly scrolls the chosen one toward the centre. A tap selects its tab and then reports
 * the position to the listener, even when that tab was already selected.
 */
package com.galvovex.phoneapp.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.volley.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip with one tab per class (its name); the selected tab is highlighted and a tap
 * on any tab is reported to the OnTabReselectedListener.
 */
public class TabIndicator extends HorizontalScrollView {
    private static final int SELECTED_BG = 0xFF24C1D1;
    private static final int NORMAL_BG = 0xFFF2F2F2;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private final LinearLayout tabLayout;
    /**
     * Starts empty so getClassInfos has a list before init. Init then stores the caller's own
     * list, not a copy.
     */
    private List<ClassInfo> classInfos = new ArrayList<>();
    private OnTabReselectedListener listener;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initTabPageIndicator(int selected, List<ClassInfo> classInfos) {
        this.classInfos = classInfos;
        tabLayout.removeAllViews();
        for (int i = 0; i < classInfos.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(classInfos.get(i).getClassname());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is updated before the listener runs, so the listener sees the
                    // new highlight.
                    setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabReselected(position);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(selected);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.listener = listener;
    }

    public List<ClassInfo> getClassInfos() {
        return classInfos;
    }

    public void setCurrentItem(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? SELECTED_BG : NORMAL_BG);
            tab.setTextColor(i == position ? Color.WHITE : 0xFF333333);
        }
        // An out-of-range position such as -1 leaves every tab unselected and skips scrolling.
        if (position >= 0 && position < tabLayout.getChildCount()) {
            View tab = tabLayout.getChildAt(position);
            // Centres the tab: e.g. tab left 300, tab width 100 and view width 400 give scroll x
            // 300 - (400 - 100) / 2 = 150. Values past either end are clamped, and before layout
            // every size is 0, so the strip scrolls to 0.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }
}
