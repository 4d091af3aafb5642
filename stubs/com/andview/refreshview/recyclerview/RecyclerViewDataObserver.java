// Replacement of XRefreshView (com.andview.refreshview), written from the app's calls: an adapter observer tied to its XRefreshView.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;

public class RecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {
    private XRefreshView refreshView;
    private boolean attached;

    public void setData(BaseRecyclerAdapter adapter, XRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public void attach() {
        attached = true;
    }

    public boolean hasAttached() {
        return attached;
    }

    /** New rows end a load in progress. */
    @Override
    public void onChanged() {
        refreshView.stopLoadMore();
    }
}
