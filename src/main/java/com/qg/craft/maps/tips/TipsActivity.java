/*
 * Menu screen with five buttons, each of which opens TipHomeActivity for a fixed album, and an
 * interstitial ad in between. A tap stores the target intent and loads a new interstitial. The
 * ad's listener shows it once loaded and calls go, which starts the stored intent, when the ad
 * closes or fails to load. Five native ads load when the screen is created; each ad's layout is
 * shown on success and hidden on failure.
 */
package com.qg.craft.maps.tips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.qg.craft.maps.R;
import com.qg.craft.maps.common.CommonActivity;

public class TipsActivity extends CommonActivity {
    Button btnNew, btnClanWar, btnTopBase, btnTactics, btnAttacking;

    Context ctx = this;
    /**
     * Last target chosen by a button; go starts it after the interstitial.
     */
    Intent intent;
    // Interstitial ad shown before opening the selected guide
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tip);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back1);
        initView();
        startAds();
        // Set after the ads start loading; the layout is set before the superclass onCreate runs.
        super.setTitleTB("CoC Guide 3 Stars");
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    void initView() {
        btnNew = (Button) findViewById(R.id.btnNew);
        btnClanWar = (Button) findViewById(R.id.btnClanWar);
        btnTopBase = (Button) findViewById(R.id.btnTopBase);
        btnTactics = (Button) findViewById(R.id.btnTactics);
        btnAttacking = (Button) findViewById(R.id.btnAttacking);

        btnNew.setOnClickListener(btnClick);
        btnClanWar.setOnClickListener(btnClick);
        btnTopBase.setOnClickListener(btnClick);
        btnTactics.setOnClickListener(btnClick);
        btnAttacking.setOnClickListener(btnClick);

    }

    /// Ads

    void startAds() {
        // Each of the five ad slots pairs a LinearLayout container with a NativeExpressAdView.
        // Each loads its own request, and its listener controls the container's visibility.
        final LinearLayout adsLayout0 = (LinearLayout) findViewById(R.id.adsLayout0);
        final NativeExpressAdView adView0 = (NativeExpressAdView) findViewById(R.id.neAdview0);
        AdRequest request = new AdRequest.Builder().build();
        adView0.loadAd(request);
        adView0.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container becomes visible only after this slot's ad arrives.
                adsLayout0.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // A failed slot is hidden so it takes up no space.
                adsLayout0.setVisibility(View.GONE);
            }


            @Override
            public void onAdClosed() {
            }

        });

        // Slots 1 to 4 below repeat slot 0, each with its own layout, view and request.
        final LinearLayout adsLayout1 = (LinearLayout) findViewById(R.id.adsLayout1);
        final NativeExpressAdView adView1 = (NativeExpressAdView) findViewById(R.id.neAdview1);
        AdRequest request1 = new AdRequest.Builder().build();
        adView1.loadAd(request1);
        adView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsLayout1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adsLayout1.setVisibility(View.GONE);
            }


            @Override
            public void onAdClosed() {
            }

        });
        final LinearLayout adsLayout2 = (LinearLayout) findViewById(R.id.adsLayout2);
        final NativeExpressAdView adView2 = (NativeExpressAdView) findViewById(R.id.neAdview2);
        AdRequest request2 = new AdRequest.Builder().build();
        adView2.loadAd(request2);
        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsLayout2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adsLayout2.setVisibility(View.GONE);
            }


            @Override
            public void onAdClosed() {
            }

        });
        final LinearLayout adsLayout3 = (LinearLayout) findViewById(R.id.adsLayout3);
        final NativeExpressAdView adView3 = (NativeExpressAdView) findViewById(R.id.neAdview3);
        AdRequest request3 = new AdRequest.Builder().build();
        adView3.loadAd(request3);
        adView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsLayout3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adsLayout3.setVisibility(View.GONE);
            }


            @Override
            public void onAdClosed() {
            }

        });
        final LinearLayout adsLayout4 = (LinearLayout) findViewById(R.id.adsLayout4);
        final NativeExpressAdView adView4 = (NativeExpressAdView) findViewById(R.id.neAdview4);
        AdRequest request4 = new AdRequest.Builder().build();
        adView4.loadAd(request4);
        adView4.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsLayout4.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                adsLayout4.setVisibility(View.GONE);
            }


            @Override
            public void onAdClosed() {
            }

        });
    }
    /// Admob

    private InterstitialAd newInterstitialAd() {
        // A fresh interstitial is built for every tap, so each carries its own listener.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // mInterstitialAd is assigned in initAdInter before loadAd is called, so by the
                // time this callback runs it normally refers to the ad that just loaded.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // When no ad can be loaded, the tap still opens the chosen guide.
                go();
            }

            @Override
            public void onAdClosed() {
                // After the user dismisses the ad, the stored guide opens.
                go();
            }
        });
        return interstitialAd;
    }

    void initAdInter() {
        // Each tap replaces the previous interstitial with a new one.
        mInterstitialAd = newInterstitialAd();
        AdRequest interstitialRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(interstitialRequest);
    }

    void go() {
        // intent stays null until a button case sets it, and then nothing opens.
        if (intent != null) startActivity(intent);
    }

    /// Event
    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each button sends a fixed album id, from 316 for btnNew down to 312 for
            // btnAttacking. None of these is among the ids TipHomeActivity gives a special title,
            // so each guide opens under "Install Guide".
            switch (view.getId()) {
                case R.id.btnNew:
                    intent = new Intent(ctx, TipHomeActivity.class);
                    intent.putExtra("albumId", 316);
                    break;
                case R.id.btnClanWar:
                    intent = new Intent(ctx, TipHomeActivity.class);
                    intent.putExtra("albumId", 315);
                    break;
                case R.id.btnTopBase:
                    intent = new Intent(ctx, TipHomeActivity.class);
                    intent.putExtra("albumId", 314);
                    break;
                case R.id.btnTactics:
                    intent = new Intent(ctx, TipHomeActivity.class);
                    intent.putExtra("albumId", 313);
                    break;
                case R.id.btnAttacking:
                    intent = new Intent(ctx, TipHomeActivity.class);
                    intent.putExtra("albumId", 312);
                    break;
                default:
                    break;
            }
            // The guide opens only through the interstitial's callbacks, not directly from this
            // click. An unmatched id still loads an ad and reuses any earlier intent.
            initAdInter();
        }
    };

}
