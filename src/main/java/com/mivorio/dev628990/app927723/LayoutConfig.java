/*
 * Resolves a theme colour for the screens; MivorioActivity paints the window background with it.
 */
package com.mivorio.dev628990.app927723;

import android.content.Context;
import android.util.TypedValue;

public final class LayoutConfig {
    /** The colour of the theme's colorPrimary. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // The resolve follows references, so data holds the final colour value.
        return value.data;
    }
}
