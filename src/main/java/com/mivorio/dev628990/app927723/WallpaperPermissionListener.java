/*
 * Handles the buttons of the storage-permission rationale dialog that Gallery198556 shows: OK
 * requests write permission, and any other button does nothing.
 */
package com.mivorio.dev628990.app927723;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class WallpaperPermissionListener implements DialogInterface.OnClickListener {
    final Gallery198556 activity;

    WallpaperPermissionListener(Gallery198556 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(this.activity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        this.activity.permissionRequestCode);
                break;

            default:
        }
    }
}
