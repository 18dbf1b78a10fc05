// Stand-in for com.jcodecraeer:xrecyclerview's XRecyclerView (library not served), in the locally
// modified form the app calls: a RecyclerView with header views, a pull-to-refresh header and a
// load-more footer, and a LoadingListener of onRefreshPull / onLoadMore / onFinish.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefreshPull();

        void onLoadMore();

        void onFinish();
    }

    private static final int TYPE_REFRESH_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_HEADER_BASE = -100;

    private final List<View> headerViews = new ArrayList<View>();
    private final LinearLayout refreshHeader;
    private final ProgressBar refreshProgress;
    private final TextView refreshText;
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private final int refreshHeight;

    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean progressVis;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        // A plain progress bar and text here; the library's refresh header is its own view with an
        // arrow that turns as you pull.
        refreshHeader = new LinearLayout(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshProgress = new ProgressBar(context);
        refreshProgress.setVisibility(GONE);
        refreshHeader.addView(refreshProgress);
        refreshText = new TextView(context);
        refreshHeader.addView(refreshText);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context);
        footer.addView(footerProgress);
        footerText = new TextView(context);
        footer.addView(footerText);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showFooter();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        notifyWrap();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        notifyWrap();
    }

    /** one progress look here, whatever the style number */
    public void setLaodingMoreProgressStyle(int style) {
    }

    /** shows a spinning progress in the refresh header while refreshing */
    public void setProgressVis() {
        progressVis = true;
    }

    public void setHeaderBg(int color) {
        refreshHeader.setBackgroundColor(color);
        // keep the header's text readable on a dark colour
        boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
        refreshText.setTextColor(dark ? Color.WHITE : Color.BLACK);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyWrap();
    }

    /** the last page has come: load-more stops until setLoadMoreEnable */
    public void noMoreLoading() {
        loadingMore = false;
        noMore = true;
        showFooter();
    }

    public void setLoadMoreEnable() {
        noMore = false;
        showFooter();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        showFooter();
    }

    public void refreshComplete() {
        refreshing = false;
        // The header snaps shut at once here; the library's header animates back after the refresh
        // ends.
        setRefreshHeight(0);
        if (loadingListener != null) {
            loadingListener.onFinish();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private void notifyWrap() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private void showFooter() {
        footerProgress.setVisibility(loadingMore ? VISIBLE : GONE);
        footerText.setText(loadingMore ? "正在加载..." : noMore ? "没有更多了" : "");
        footer.setVisibility(loadingMore || noMore ? VISIBLE : GONE);
    }

    private void setRefreshHeight(int height) {
        refreshHeader.getLayoutParams().height = height;
        refreshHeader.requestLayout();
        refreshProgress.setVisibility(refreshing && progressVis ? VISIBLE : GONE);
        refreshText.setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || loadingListener == null || !loadingMoreEnabled || loadingMore || noMore || refreshing
                || wrapAdapter == null || wrapAdapter.inner.getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // the footer or the last row is on screen
        if (last >= wrapAdapter.getItemCount() - 2) {
            loadingMore = true;
            showFooter();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pullRefreshEnabled || loadingListener == null || refreshing) {
            return super.onTouchEvent(e);
        }
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = e.getRawY() - lastY;
                lastY = e.getRawY();
                int height = refreshHeader.getLayoutParams().height;
                if (!canScrollVertically(-1) && (delta > 0 || height > 0)) {
                    setRefreshHeight(Math.max(0, (int) (height + delta / 2)));
                    if (height > 0 || delta > 0) {
                        return true;
                    }
                }
                break;
            default:
                lastY = -1;
                if (refreshHeader.getLayoutParams().height >= refreshHeight) {
                    refreshing = true;
                    setRefreshHeight(refreshHeight);
                    loadingListener.onRefreshPull();
                } else {
                    setRefreshHeight(0);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** the refresh header, the header views, the app's rows, then the footer */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        int headCount() {
            return (pullRefreshEnabled ? 1 : 0) + headerViews.size();
        }

        @Override
        public int getItemCount() {
            return headCount() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (pullRefreshEnabled && position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            int header = position - (pullRefreshEnabled ? 1 : 0);
            if (header < headerViews.size()) {
                return TYPE_HEADER_BASE - header;
            }
            int row = position - headCount();
            if (row >= inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(row);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new ViewHolder(detach(refreshHeader)) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(detach(footer)) {
                };
            }
            if (viewType <= TYPE_HEADER_BASE) {
                return new ViewHolder(detach(headerViews.get(TYPE_HEADER_BASE - viewType))) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int row = position - headCount();
            if (position >= headCount() && row < inner.getItemCount()) {
                inner.onBindViewHolder(holder, row);
            }
        }
    }
}
