/* Replacement for XRefreshView (com.andview.refreshview, not served by any registry): a pull-to-refresh
 * container around one list, written from the app's calls. It keeps the enable flags, calls its listener's
 * onRefresh(true) on startRefresh()/auto refresh/pull-down and onLoadMore(false) when the child list is
 * scrolled to its end or pulled up, and shows the empty view in place of the content while the empty view
 * is enabled and the child list's adapter holds no item. */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {

    /** Callbacks of the view; the app overrides onRefresh(boolean) and onLoadMore(boolean). */
    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    /** The same listener under its obfuscated name. */
    public static class a extends SimpleXRefreshListener {
    }

    private XRefreshViewListener listener;
    private View emptyView;
    private boolean emptyEnabled;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean autoRefresh;
    private boolean autoLoadMore = true;
    private boolean autoRefreshDone;
    private boolean refreshing;
    private boolean refreshQueued;
    private boolean loadingMore;

    private RecyclerView observedList;
    private RecyclerView.Adapter observedAdapter;
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && autoLoadMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    private final int touchSlop;
    private final float pullDistance;
    private float downY;
    private int pulling; // 1 = pulling down, -1 = pulling up

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setXRefreshViewListener(XRefreshViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoRefresh(boolean enable) {
        autoRefresh = enable;
        if (enable && !autoRefreshDone && isAttachedToWindow()) {
            autoRefreshDone = true;
            startRefresh();
        }
    }

    public void setAutoLoadMore(boolean enable) {
        autoLoadMore = enable;
    }

    /**
     * Starts a refresh; the listener is called from the message queue, as after a pull-down. A second
     * call while the first is still queued joins it (one refresh, one load).
     */
    public void startRefresh() {
        refreshing = true;
        loadingMore = false;
        if (refreshQueued) {
            return;
        }
        refreshQueued = true;
        post(new Runnable() {
            @Override
            public void run() {
                refreshQueued = false;
                if (listener != null) {
                    listener.onRefresh(true);
                }
            }
        });
    }

    public void stopRefresh() {
        refreshing = false;
        loadingMore = false;
        updateEmptyView();
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateEmptyView();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Asks the listener for the next page, as reaching the end of the list does. */
    public void startLoadMore() {
        if (!pullLoadEnable || loadingMore) {
            return;
        }
        loadingMore = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadMore(false);
                }
            }
        });
    }

    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateEmptyView();
    }

    /** true: show the empty view while the list is empty; false: always show the content. */
    public void enableEmptyView(boolean enable) {
        emptyEnabled = enable;
        updateEmptyView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchList();
        if (autoRefresh && !autoRefreshDone) {
            autoRefreshDone = true;
            startRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
        if (observedList != null) {
            observedList.removeOnScrollListener(scrollListener);
            observedList = null;
        }
        super.onDetachedFromWindow();
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != emptyView) {
                return child;
            }
        }
        return null;
    }

    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Follows the child RecyclerView's scrolling and its adapter's data. */
    private void watchList() {
        View list = findList(getContentView());
        if (!(list instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) list;
        if (observedList != recyclerView) {
            if (observedList != null) {
                observedList.removeOnScrollListener(scrollListener);
            }
            observedList = recyclerView;
            recyclerView.addOnScrollListener(scrollListener);
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
        }
    }

    private boolean isContentEmpty() {
        View list = findList(getContentView());
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            return adapter == null || adapter.getItemCount() == 0;
        }
        if (list instanceof AbsListView) {
            Adapter adapter = ((AbsListView) list).getAdapter();
            return adapter == null || adapter.getCount() == 0;
        }
        return true;
    }

    private void updateEmptyView() {
        if (isAttachedToWindow()) {
            watchList();
        }
        if (emptyView == null) {
            return;
        }
        boolean show = emptyEnabled && isContentEmpty();
        emptyView.setVisibility(show ? VISIBLE : GONE);
        View content = getContentView();
        if (content != null) {
            content.setVisibility(show ? GONE : VISIBLE);
        }
    }

    private boolean canContentScroll(int direction) {
        View content = getContentView();
        if (content == null || content.getVisibility() != VISIBLE) {
            return false;
        }
        View list = findList(content);
        return (list != null ? list : content).canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && pullRefreshEnable && !canContentScroll(-1)) {
                    pulling = 1;
                    return true;
                }
                if (dy < -touchSlop && pullLoadEnable && !loadingMore && !canContentScroll(1)) {
                    pulling = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    if (dy > touchSlop && pullRefreshEnable) {
                        pulling = 1;
                    } else if (dy < -touchSlop && pullLoadEnable && !loadingMore) {
                        pulling = -1;
                    }
                }
                if (pulling != 0) {
                    setPullOffset(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPullOffset(0);
                if (pulling == 1 && dy >= pullDistance) {
                    startRefresh();
                } else if (pulling == -1 && -dy >= pullDistance) {
                    startLoadMore();
                }
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPullOffset(0);
                pulling = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * In this stub a pull only slides the children by half the finger's travel, and no header or
     * footer is drawn. The library's view instead shows a refresh header while pulling down and a
     * load-more footer while pulling up.
     */
    private void setPullOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }
}
