// Stand-in for the ad adapter library com.clockbyte.admobadapter, which no registry serves: holds
// the ad view of one ad row.
package com.clockbyte.admobadapter.expressads;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeExpressAdViewHolder {
    final NativeExpressAdView adView;

    public NativeExpressAdViewHolder(NativeExpressAdView adView) {
        this.adView = adView;
    }

    public NativeExpressAdView getAdView() {
        return adView;
    }
}
