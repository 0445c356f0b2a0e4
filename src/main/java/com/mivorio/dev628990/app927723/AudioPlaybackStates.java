/*
 * Names the two playback states, playing and paused, as a nested enum.
 */
package com.mivorio.dev628990.app927723;

public final class AudioPlaybackStates {
    public enum PlaybackState {
        Playing, Paused
    }
}
