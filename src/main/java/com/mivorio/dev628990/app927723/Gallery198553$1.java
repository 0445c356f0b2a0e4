package com.mivorio.dev628990.app927723;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Handles the response to the storage-permission rationale dialog.
 */
final class Gallery198553$1 implements DialogInterface.OnClickListener {
	final Gallery198553 activity;
	
	Gallery198553$1(Gallery198553 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the permission
		// unrequested.
		if (which == -1) {
	        ActivityCompat.requestPermissions(activity,
	                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                activity.permissionRequestCode);
	    }
	}
	
}
