/*
 * Asks the system UserManager, reached through the application singleton, whether the current user
 * may set a wallpaper.
 */
package com.mivorio.dev628990.app927723;

import android.content.Context;
import android.os.UserManager;

public final class FeatureFlags {
    /** True where the device forbids setting a wallpaper. */
    public static boolean isWallpaperDisabled() {
        // Needs MivorioApplication.onCreate to have run, since getInstance returns the field set
        // there.
        UserManager userManager = (UserManager) MivorioApplication.getInstance().getSystemService(Context.USER_SERVICE);
        return userManager.hasUserRestriction(UserManager.DISALLOW_SET_WALLPAPER);
    }
}
