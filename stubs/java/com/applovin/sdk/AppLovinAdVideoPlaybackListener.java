package com.applovin.sdk;

/** Stand-in for the AppLovin ad SDK (an ad service, not rebuilt): follows a video ad's playback. */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
