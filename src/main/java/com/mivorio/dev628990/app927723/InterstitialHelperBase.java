/*
 * Base for interstitial ad helpers. Subclasses supply loading, readiness and showing through the
 * abstract methods, while the base decides when a caller's follow-up Runnable runs relative to the
 * ad. showAd stores the callback and getState() picks the moment: IMMEDIATE runs it at once,
 * AFTER_REQUEST or an ad that is not ready runs it during showAd, ON_SHOW runs it when the
 * subclass reports the ad shown, and ON_DISMISS runs it on dismissal. The static fields hold audio
 * playback state shared by all helpers and are filled by the nested receiver.
 */
package com.mivorio.dev628990.app927723;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static boolean awaitingAudioItem;
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;
    private Runnable pendingAction;
    boolean adsEnabled = true;

    private void runPendingAction() {
        if (this.pendingAction != null) {
            // The action is cleared after running, so a later hook such as onAdDismissed after
            // onAdShown does not run it a second time.
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    protected abstract boolean canShow();

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract boolean isReady();

    protected abstract void loadAd();

    protected abstract boolean tryShow(Activity activity);

    public String getPlaceholderKey() {
        return "developer_forgot_about_this_one";
    }

    public final boolean showAd(Runnable callback) {
        this.pendingAction = callback;
        if (getState() == InterstitialState.IMMEDIATE) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        boolean ready = isReady();
        // The return value tells the caller whether an ad was ready; when it was not, the callback
        // has already run here.
        if (!ready || getState() == InterstitialState.AFTER_REQUEST) {
            runPendingAction();
            AdLoader.onInterstitialDone();
        }
        return ready;
    }

    protected final void onAdDismissed() {
        if (getState() == InterstitialState.ON_DISMISS || getState() == InterstitialState.ON_SHOW) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    protected final void onAdShown() {
        if (getState() == InterstitialState.ON_SHOW) {
            runPendingAction();
        }
        AdLoader.onInterstitialDone();
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && "".equals(data.getAction())) {
                String state = data.getStringExtra("");
                // Only the Paused state does anything: if an audio item was being awaited, the
                // parcelable item is stored and the waiting flag is cleared; every other state is
                // ignored.
                switch (AudioPlaybackStates.PlaybackState.valueOf(state)) {
                    case Paused:
                        if (InterstitialHelperBase.awaitingAudioItem) {
                            InterstitialHelperBase.currentAudioItem = data.getParcelableExtra("");
                            InterstitialHelperBase.awaitingAudioItem = false;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
