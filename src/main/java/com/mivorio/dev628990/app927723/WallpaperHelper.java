package com.mivorio.dev628990.app927723;

import android.app.Activity;
import android.content.Intent;

/** Where the "set as" chooser finds no app, the system's wallpaper picker is the fallback. */
public final class WallpaperHelper {
    /** Below API 9 the screens set the wallpaper directly unless this prefers the chooser. */
    public static boolean prefersChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
