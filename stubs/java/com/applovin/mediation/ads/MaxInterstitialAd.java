package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for the AppLovin MAX interstitial (an ad service, not rebuilt). loadAd() loads at once;
 * showAd() shows the ad and closes it, calling the listener on the main thread as the real one does.
 */
public class MaxInterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd loaded;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = new MaxAd() {
        };
        final MaxAd ad = loaded;
        main.post(() -> listener.onAdLoaded(ad));
    }

    public void showAd() {
        final MaxAd ad = loaded;
        loaded = null;
        if (ad == null) return;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
