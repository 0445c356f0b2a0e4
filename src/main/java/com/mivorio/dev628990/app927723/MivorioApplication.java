/*
 * Sets up process-wide state when the app starts. It keeps itself as a static singleton for code
 * that has no Context, and it hands InterstitialHelperBase the application context, a
 * LocalBroadcastManager and an audio receiver registered with that manager.
 */
package com.mivorio.dev628990.app927723;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so FeatureFlags and WallpaperHelper
        // depend on onCreate having finished.
        instance = this;
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(this);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The same action that AudioServiceReceiver.onReceive checks.
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
