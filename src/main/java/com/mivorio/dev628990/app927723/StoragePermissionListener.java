/*
 * Handles the buttons of the storage rationale dialog. Only the positive button requests
 * WRITE_EXTERNAL_STORAGE, using the activity's permissionRequestCode so the result reaches
 * Gallery198553.onRequestPermissionsResult, while any other button dismisses without asking.
 */
package com.mivorio.dev628990.app927723;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionListener implements DialogInterface.OnClickListener {
	final Gallery198553 activity;
	
	StoragePermissionListener(Gallery198553 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button asks for the permission.
		if (which == DialogInterface.BUTTON_POSITIVE) {
	        ActivityCompat.requestPermissions(activity,
	                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                activity.permissionRequestCode);
	    }
	}
	
}
