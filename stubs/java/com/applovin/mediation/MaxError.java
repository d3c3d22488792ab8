package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): why an ad failed. */
public interface MaxError {
}
