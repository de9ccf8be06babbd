/*
 * Opens the app's store listing through a market URI built from the package name when the rate
 * preference is tapped.
 */
package com.alnerio.ipcam;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

class RateClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsActivity activity;
	
	RateClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String packageName = activity.getApplication().getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "Cannot link to the Play Store at this time.", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
