// Stand-in for the ad adapter library com.clockbyte.admobadapter, which no registry serves: wraps a
// ListView adapter, puts ad rows among its rows (built by wrapAdView) and passes its data changes
// on.
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public abstract class AdmobExpressAdapterWrapper extends BaseAdapter {
    final Context context;
    final AdPlacement placement = new AdPlacement();
    BaseAdapter adapter;

    /**
     * adUnitId and adSize are ignored in this stub; the library's wrapper uses them to create and
     * load its ad views, while here each ad row holds a NativeExpressAdView that is never loaded.
     */
    public AdmobExpressAdapterWrapper(Context context, String adUnitId, AdSize adSize) {
        this.context = context;
    }

    protected abstract ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent, int viewType);

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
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
    public int getCount() {
        int count = adapter.getCount();
        return count + placement.adCount(count);
    }

    @Override
    public Object getItem(int position) {
        int count = adapter.getCount();
        return placement.isAd(position, count) ? null : adapter.getItem(placement.dataIndex(position, count));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = adapter.getCount();
        if (placement.isAd(position, count)) return adapter.getViewTypeCount();
        return adapter.getItemViewType(placement.dataIndex(position, count));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int count = adapter.getCount();
        if (!placement.isAd(position, count)) return adapter.getView(placement.dataIndex(position, count), convertView, parent);
        if (convertView != null) return convertView;
        return wrapAdView(new NativeExpressAdViewHolder(new NativeExpressAdView(context)), parent, getItemViewType(position));
    }
}
