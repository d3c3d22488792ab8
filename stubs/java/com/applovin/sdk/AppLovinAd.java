package com.applovin.sdk;

/** Stand-in for the AppLovin ad SDK (an ad service, not rebuilt): one loaded ad. */
public interface AppLovinAd {
}
