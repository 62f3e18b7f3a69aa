// Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt: every load answers
// no fill through onAdFailedToLoad after the call returns, and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
