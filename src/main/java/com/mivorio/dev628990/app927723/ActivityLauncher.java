package com.mivorio.dev628990.app927723;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    /** Opens a screen through the interstitial, whose state decides when the screen starts. */
    public static void launch(final Activity activity, final Intent intent) {
        InterstitialHelperBase interstitial = AdLoader.getInterstitial();
        boolean ready = interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (ready) {
            interstitial.tryShow(activity);
        }
    }
}
