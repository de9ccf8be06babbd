/*
 * Handles the end of a donation purchase flow for the settings activity. A failure re-queries
 * donations and reports the error; a result for the pending SKU is accepted only when its
 * developer payload matches the one the activity expected, after which a donation flag is saved
 * and the purchase is consumed.
 */
package com.alnerio.ipcam;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.alnerio.ipcam.billing.BillingResult;
import com.alnerio.ipcam.billing.Purchase;
import com.alnerio.ipcam.billing.PurchaseFinishedListener;

class PurchaseListener implements PurchaseFinishedListener {
	
	final SettingsActivity activity;
	
	PurchaseListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		if (activity.billingHelper == null) return;

        if (result.isFailure()) {
            Log.d("IPCAM", "Error purchasing: " + result.getMessage());
            activity.queryDonations();	
            Toast.makeText(activity, "Error donating: " + result, Toast.LENGTH_LONG).show();
            activity.pendingSku = null;
            return;
        } else if (purchase.getSku().equals(activity.pendingSku.getSku())) {
            if (!purchase.getDeveloperPayload().equals(activity.pendingPayload)) {
                Log.d("IPCAM", "Error purchasing: Unauthorised to purchase");
                Toast.makeText(activity, "Error donating: Unauthorised to donate", Toast.LENGTH_LONG).show();	
                activity.pendingSku = null;
                return;
            }
		
			Log.d("IPCAM", "Purchase finished OK - start consume");
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			// commit writes the DONATION flag synchronously, before the consume call starts.
			preferences.edit().putBoolean("DONATION", true).commit();
			activity.billingHelper.consume(purchase, new ConsumeAfterPurchaseListener(this));
			Toast.makeText(activity, "Thanks a bunch for the donation!", Toast.LENGTH_LONG).show();	
        } else {
			Toast.makeText(activity, "Error purchasing: Unknown", Toast.LENGTH_LONG).show();	
        }
	    // Both paths that reach here clear the pending SKU, as each early return above does too,
	    // so a later purchase starts without stale state.
	    activity.pendingSku = null;
	}
}
