// Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt: every load answers
// no fill through onAdFailedToLoad after the call returns, and nothing is ever shown.
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
