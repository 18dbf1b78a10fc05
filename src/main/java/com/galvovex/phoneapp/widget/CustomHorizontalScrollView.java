/*
 * A HorizontalScrollView that forwards each scroll change, after the normal handling, to one
 * optional listener along with the new and old x and y offsets.
 */
package com.galvovex.phoneapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every scroll change to its OnCallBack (SpringTempView keeps
 * its ring over the current tab with it).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public interface OnCallBack {
        void callBack(int l, int t, int oldl, int oldt);
    }

    private OnCallBack onCallBack;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the view's scroll state is already updated when the listener is
        // called; with no listener set, scrolling works as usual.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onCallBack != null) {
            onCallBack.callBack(l, t, oldl, oldt);
        }
    }
}
