/*
 * Checks when InterstitialHelperBase runs a caller's action relative to the ad's shown and
 * dismissed events, and how its broadcast handling treats the paused audio item. A subclass fixes
 * the state and readiness, and a counter records each run of the action. The audio test drives the
 * static awaitingAudioItem and currentAudioItem fields through synchronous local broadcasts. Those
 * fields are shared across tests, so each test sets the values it relies on.
 */
package com.mivorio.dev628990.app927723;

import static com.mivorio.dev628990.app927723.AppTestSupport.app;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When the action runs around an interstitial, and the audio receiver registered at start. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** An interstitial whose state and readiness the test sets. */
    private static final class Interstitial extends InterstitialHelperBase {
        /**
         * Which InterstitialState decides the moment the action runs.
         */
        final int state;
        /**
         * One flag answers canShow, isLoaded and isReady alike, so the ad is either fully ready or
         * not at all.
         */
        final boolean ready;
        /**
         * Counts calls to tryShow.
         */
        int shown;

        Interstitial(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override protected boolean canShow() { return ready; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return ready; }
        @Override protected boolean isReady() { return ready; }
        @Override protected void loadAd() { }
        @Override protected boolean tryShow(Activity activity) { shown++; return true; }
    }

    /**
     * A one-element array lets the anonymous Runnable increment a count that the test can read and
     * reset.
     */
    private final int[] runs = new int[1];
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs[0]++;
        }
    };

    /** Runs showAd, then the ad's shown and dismissed events; gives the runs after each step. */
    private String timeline(int state, boolean ready) {
        // The counter is shared by all timelines, so it is reset before each one.
        runs[0] = 0;
        Interstitial interstitial = new Interstitial(state, ready);
        assertEquals(ready, interstitial.showAd(action));
        // Each step appends the run count as one digit; for example "011" means no run after
        // showAd and one run once the ad was shown.
        String steps = "" + runs[0];
        interstitial.onAdShown();
        steps += runs[0];
        interstitial.onAdDismissed();
        return steps + runs[0];
    }

    @Test
    public void runsTheActionOnceAtTheMomentItsStateGives() {
        // When ready, IMMEDIATE and AFTER_REQUEST run the action during showAd, ON_SHOW waits for
        // onAdShown and ON_DISMISS waits for onAdDismissed. In every case the action runs exactly
        // once.
        assertEquals("111", timeline(InterstitialState.IMMEDIATE, true));
        assertEquals("111", timeline(InterstitialState.AFTER_REQUEST, true));
        assertEquals("011", timeline(InterstitialState.ON_SHOW, true));
        assertEquals("001", timeline(InterstitialState.ON_DISMISS, true));
        // The loop assumes the states are consecutive ints from IMMEDIATE to ON_DISMISS. With no
        // ad ready, each state runs the action at once.
        for (int state = InterstitialState.IMMEDIATE; state <= InterstitialState.ON_DISMISS; state++) {
            assertEquals("111", timeline(state, false));
        }
    }

    @Test
    public void storesThePausedItemOnlyWhileOneIsAwaited() {
        // Marks an item as awaited, so that a Paused broadcast will store one.
        InterstitialHelperBase.awaitingAudioItem = true;
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app());
        // A Playing state leaves the wait in place.
        broadcasts.sendBroadcastSync(state(AudioPlaybackStates.PlaybackState.Playing));
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
        // A Paused state is taken as the awaited item and ends the wait.
        broadcasts.sendBroadcastSync(state(AudioPlaybackStates.PlaybackState.Paused));
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        AudioItem stored = new AudioItem();
        InterstitialHelperBase.currentAudioItem = stored;
        // With nothing awaited, a further Paused broadcast must leave the stored item untouched.
        broadcasts.sendBroadcastSync(state(AudioPlaybackStates.PlaybackState.Paused));
        assertSame(stored, InterstitialHelperBase.currentAudioItem);
    }

    /**
     * Builds a broadcast that carries the playback state by its enum name as a string extra.
     */
    private static Intent state(AudioPlaybackStates.PlaybackState state) {
        return new Intent("").putExtra("", state.name());
    }
}
