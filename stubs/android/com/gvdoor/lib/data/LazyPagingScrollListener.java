// Stand-in for com.gvdoor.lib.data.LazyPagingScrollListener, a library that no registry serves: the
// ListView twin of the app's LazyPagingRecycleScrollListener, with the same rule.
package com.gvdoor.lib.data;

import android.widget.AbsListView;

import java.util.List;

public class LazyPagingScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    private int previousTotal = 0;
    private boolean loading = true;
    List<?> list;
    int maxPage;
    public Boolean isLoadAvaiable = false;

    public LazyPagingScrollListener(List<?> list, int maxPage) {
        this.list = list;
        this.maxPage = maxPage;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (list.size() < maxPage) return;
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            isLoadAvaiable = false;
        }
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            loading = true;
            isLoadAvaiable = true;
        }
    }
}
