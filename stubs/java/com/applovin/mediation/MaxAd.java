package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): one loaded ad. */
public interface MaxAd {
}
