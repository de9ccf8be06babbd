/*
 * Starts a donation purchase through the settings activity, using the donate SKU details it holds,
 * whenever the donate preference is tapped.
 */
package com.alnerio.ipcam;

import android.preference.Preference;

class DonateClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsActivity activity;
	
	DonateClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.launchDonation(activity.donateSku); 
		return true;
	}
}
