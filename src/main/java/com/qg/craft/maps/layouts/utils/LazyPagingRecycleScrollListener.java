/*
 * Watches downward scrolling of a RecyclerView laid out by a LinearLayoutManager and sets the
 * public isLoadAvaiable flag when the end of the list comes within visibleThreshold items of view,
 * leaving other code to read it. The loading and previousTotal pair keeps the flag from being
 * raised again until the item count grows.
 */
package com.qg.craft.maps.layouts.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public  class LazyPagingRecycleScrollListener extends
		RecyclerView.OnScrollListener {
	int firstVisibleItem, visibleItemCount, totalItemCount;

	private int visibleThreshold = 5;
	private int previousTotal = 0;
	/**
	 * Starts true; a scroll that finds more items than previousTotal records the new count, clears
	 * this and lowers isLoadAvaiable before the threshold test below runs.
	 */
	private boolean loading = true;
	List<?> list = null;
	int maxPage = 0;
	public  Boolean isLoadAvaiable = false;
	LinearLayoutManager layoutManager = null;

	public LazyPagingRecycleScrollListener(List<?> list2, int maxPage2,
			LinearLayoutManager layoutManager2) {
		list = list2;
		maxPage = maxPage2;
		layoutManager = layoutManager2;
	}
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		
	}
	// Flags that more items may be loaded once scrolling down nears the end of the list
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

		// Nothing is checked until the list holds at least maxPage items, and scrolls with dy of 0
		// or less are ignored.
		if (list.size() >= maxPage && dy > 0) {
			visibleItemCount = layoutManager.getChildCount();
			totalItemCount = layoutManager.getItemCount();
			firstVisibleItem = layoutManager
					.findFirstVisibleItemPosition();
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					isLoadAvaiable = false;
				}
			}
			// Example: 40 items, 8 on screen and the first visible at 28 give 32 <= 33, so the
			// flag is raised and loading stays true until the count exceeds 40.
			if (!loading && (totalItemCount-visibleItemCount)<= (firstVisibleItem + visibleThreshold)) {
				loading = true;
				isLoadAvaiable = true;
			}
		}
	}

	

}
