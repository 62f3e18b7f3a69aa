// Stand-in for the ad service (com.google.android.gms.ads), which is not rebuilt: every load answers
// no fill through onAdFailedToLoad after the call returns, and nothing is ever shown.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
