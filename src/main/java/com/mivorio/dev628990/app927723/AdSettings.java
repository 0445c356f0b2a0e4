/*
 * Holds the banner unit id that the one-argument AdLoader.loadAd passes on.
 */
package com.mivorio.dev628990.app927723;

public final class AdSettings {
    public static final class AdUnitIds {
        public static final String CONTENT = "content";
    }
}
