// Stand-in for the ad adapter library com.clockbyte.admobadapter, which no registry serves: wraps a
// RecyclerView adapter, puts ad rows among its rows (built by wrapAdView) and passes its data
// changes on.
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public abstract class AdmobExpressRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int VIEW_TYPE_AD = Integer.MIN_VALUE;
    final Context context;
    final AdPlacement placement = new AdPlacement();
    RecyclerView.Adapter adapter;

    /**
     * adUnitId and adSize are ignored in this stub, unlike the library's wrapper, which loads ads
     * with them; ad rows here get an unloaded NativeExpressAdView.
     */
    public AdmobExpressRecyclerAdapterWrapper(Context context, String adUnitId, AdSize adSize) {
        this.context = context;
    }

    protected abstract ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent, int viewType);

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setLimitOfAds(int limitOfAds) {
        placement.limitOfAds = limitOfAds;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        placement.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setFirstAdIndex(int firstAdIndex) {
        placement.firstAdIndex = firstAdIndex;
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        return count + placement.adCount(count);
    }

    @Override
    public int getItemViewType(int position) {
        int count = adapter.getItemCount();
        if (placement.isAd(position, count)) return VIEW_TYPE_AD;
        return adapter.getItemViewType(placement.dataIndex(position, count));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_AD) return adapter.onCreateViewHolder(parent, viewType);
        NativeExpressAdViewHolder holder = new NativeExpressAdViewHolder(new NativeExpressAdView(context));
        return new RecyclerView.ViewHolder(wrapAdView(holder, parent, viewType)) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int count = adapter.getItemCount();
        if (!placement.isAd(position, count)) adapter.onBindViewHolder(holder, placement.dataIndex(position, count));
    }
}
