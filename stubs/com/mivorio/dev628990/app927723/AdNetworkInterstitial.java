package com.mivorio.dev628990.app927723;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial (the ad service is not part of this app): it never
 * has an ad ready, so InterstitialHelperBase runs each action at once.
 */
public class AdNetworkInterstitial extends InterstitialHelperBase {
    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialState.ON_DISMISS;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void loadAd() {
        // No ad network to ask.
    }

    @Override
    protected boolean tryShow(Activity activity) {
        return false;
    }
}
