/*
 * A scrolling row of text tabs built from a list of titles. The selected tab is shown in the
 * accent colour and underlined by a 3 dp bar drawn in onDraw. select records the index, recolours
 * the tabs and invalidates the view so the bar moves. A tap selects its tab and then reports the
 * position, even for the tab that is already selected.
 */
package com.galvovex.phoneapp.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A scrolling row of titled tabs with a line under the selected one. A tap selects the tab and
 * reports its position to the OnTabReselectedListener.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFF21AFBD;
    private static final int TEXT_COLOR = 0xFF666666;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private final LinearLayout tabs;
    private final Paint linePaint = new Paint();
    private OnTabReselectedListener listener;
    private int selected;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Lets onDraw run so that the underline is painted.
        setWillNotDraw(false);
        linePaint.setColor(SELECTED_COLOR);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** One tab per title, the first one selected. */
    public void initTabPageIndicator(List<String> titles) {
        tabs.removeAllViews();
        int pad = dp(14);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) {
                        listener.onTabReselected(position);
                    }
                }
            });
            // Each tab is at least as wide as its text plus 14 dp on each side, and weight 1
            // spreads any spare width evenly.
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // With an empty title list, selected becomes 0 but no child exists, so onDraw draws no
        // bar.
        select(0);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : TEXT_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            // The bar spans the tab's left and right edges within the row, over the bottom 3 dp of
            // this view; e.g. a tab from 120 to 260 on a 48 px view at density 1 gives the
            // rectangle from 120,45 to 260,48.
            canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), linePaint);
        }
    }

    private int dp(int value) {
        // The cast truncates, so 14 dp at density 1.5 is 21 px and 3 dp is 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
