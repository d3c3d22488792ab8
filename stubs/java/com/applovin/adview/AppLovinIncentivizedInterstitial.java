package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Stand-in for the AppLovin ad SDK's rewarded video (an ad service, not rebuilt). It loads at once
 * and "plays" its video to the end, calling the listeners on the main thread as the real one does,
 * so that the app's own reward path runs.
 */
public class AppLovinIncentivizedInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd loaded;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        loaded = new AppLovinAd() {
        };
        main.post(() -> listener.adReceived(loaded));
    }

    public boolean isAdReadyToDisplay() {
        return loaded != null;
    }

    /** The reward, display and click listeners are not used by the app and not called here. */
    public void show(Activity activity, Object rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     Object displayListener, Object clickListener) {
        final AppLovinAd ad = loaded;
        loaded = null;
        if (playbackListener == null || ad == null) return;
        main.post(() -> {
            playbackListener.videoPlaybackBegan(ad);
            playbackListener.videoPlaybackEnded(ad, 100.0, true);
        });
    }
}
