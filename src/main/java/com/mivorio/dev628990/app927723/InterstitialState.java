/*
 * Four int codes, 0 to 3, for the point at which the interstitial's deferred action runs.
 */
package com.mivorio.dev628990.app927723;

/** When InterstitialHelperBase runs its action. */
public final class InterstitialState {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int ON_SHOW = 2;
    public static final int ON_DISMISS = 3;
}
