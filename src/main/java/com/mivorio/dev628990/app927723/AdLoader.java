package com.mivorio.dev628990.app927723;

import android.app.Activity;
import android.widget.LinearLayout;

/** Puts the ad network's banners into the screens and keeps the app's interstitial. */
public final class AdLoader {
    private static InterstitialHelperBase interstitial;

    /** The app has one banner unit. */
    public static void loadAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, AdSettings.AdUnitIds.CONTENT);
    }

    /** Shows the banner once: a layout that already holds one keeps it. */
    public static void loadAd(Activity activity, LinearLayout layout, String unitId) {
        if (layout != null && layout.getChildCount() == 0) {
            layout.addView(new AdNetworkBanner(activity, unitId));
        }
    }

    static synchronized InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            interstitial = new AdNetworkInterstitial();
            interstitial.loadAd();
        }
        return interstitial;
    }

    /** The interstitial asks for its next ad. */
    public static void onInterstitialDone() {
        getInterstitial().loadAd();
    }
}
