/*
 * A FrameLayout that treats its inflated children as content. It adds its own spinner, an error
 * panel with a retry button and an empty-data label. It then shows exactly one of these four
 * groups, according to the current ViewState. A state set before inflation finishes is only
 * stored, and it is applied at the end of onFinishInflate.
 */
package com.galvovex.phoneapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容、加载中、加载失败（可重试）和无数据四种状态的容器。XML里的子View就是内容。
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private final List<View> contentViews = new ArrayList<View>();
    private View loadingView;
    private View errorView;
    private Button tryButton;
    private TextView emptyView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are recorded before the built-in views are added, so those views never
        // count as content.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        Context context = getContext();
        ProgressBar progressBar = new ProgressBar(context);
        loadingView = progressBar;
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout error = new LinearLayout(context);
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        TextView errorText = new TextView(context);
        errorText.setText("加载失败");
        error.addView(errorText);
        tryButton = new Button(context);
        tryButton.setText("重试");
        error.addView(tryButton);
        errorView = error;
        addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        setEmptyViewBgNoData();
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Applies any state chosen before inflation; the default is CONTENT.
        setViewState(viewState);
    }

    public void setViewState(ViewState state) {
        viewState = state;
        // loadingView is set only in onFinishInflate, so until then the state is just remembered.
        if (loadingView == null) {
            return;
        }
        // Content views are hidden with GONE rather than INVISIBLE, so they take no space in the
        // other states.
        for (View view : contentViews) {
            view.setVisibility(state == ViewState.CONTENT ? VISIBLE : GONE);
        }
        loadingView.setVisibility(state == ViewState.LOADING ? VISIBLE : GONE);
        errorView.setVisibility(state == ViewState.ERROR ? VISIBLE : GONE);
        emptyView.setVisibility(state == ViewState.EMPTY ? VISIBLE : GONE);
    }

    public ViewState getViewState() {
        return viewState;
    }

    /**
     * 加载失败时点击重试
     */
    public void setTryListening(OnClickListener listener) {
        // tryButton exists only after onFinishInflate, so this method and the empty-text setters
        // must be called on an inflated view.
        tryButton.setOnClickListener(listener);
    }

    public void setEmptyViewBgNoData() {
        emptyView.setText("暂无数据");
    }

    /**
     * Shows the no-answers wording; setEmptyViewBgNoData restores the default no-data wording.
     */
    public void setEmptyViewBgNoBody() {
        emptyView.setText("暂无学生作答");
    }
}
