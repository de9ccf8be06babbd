/*
 * Receives the result of in-app billing setup for the settings activity: a failed setup is only
 * logged, while a successful one asks the activity to query its donation inventory.
 */
package com.alnerio.ipcam;

import android.util.Log;

import com.alnerio.ipcam.billing.BillingResult;
import com.alnerio.ipcam.billing.SetupFinishedListener;

class BillingSetupListener implements SetupFinishedListener {
	
	final SettingsActivity activity;
	
	BillingSetupListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(BillingResult result) {
		if (!result.isSuccess()) {
			Log.d("IPCAM", "Problem setting up In-app Billing: " + result);
		} else {
			Log.d("IPCAM", "Set up IAB OK");
			activity.queryDonations();
		}
		
	}

}
