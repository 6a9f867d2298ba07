/*
 * A RecyclerView that shows an external empty view when its adapter has no items and hides it
 * otherwise. An observer attached to the current adapter reruns updateEmptyView on full changes,
 * insertions and removals, which are the callbacks it overrides. setAdapter moves the observer to
 * the new adapter, and both setAdapter and setEmptyView refresh the view at once.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带有空布局的 RecyclerView
 */

public class EmptyRecyclerView extends RecyclerView {
    //空布局
    private View emptyView;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {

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


    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateEmptyView() {
        // Without both an empty view and an adapter nothing happens, and the empty view keeps its
        // current visibility.
        if (emptyView != null && getAdapter() != null) {
            final boolean empty = getAdapter().getItemCount() == 0;
            // Only the empty view is toggled; the list itself stays visible.
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Detaching from the old adapter stops its later changes from toggling the empty view.
        if (oldAdapter != null)
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(dataObserver);

        // Runs at once, so a new empty adapter shows the empty view without waiting for a data
        // change.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
