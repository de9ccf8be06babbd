/*
 * Handles the result of an in-app billing inventory query for the settings activity. On success it
 * starts consuming an owned purchase, if there is one, then looks up the donation SKU details;
 * when present they are stored on the activity and the donate option is refreshed, otherwise the
 * inventory summary is logged.
 */
package com.alnerio.ipcam;

import android.util.Log;

import com.alnerio.ipcam.billing.BillingResult;
import com.alnerio.ipcam.billing.Inventory;
import com.alnerio.ipcam.billing.QueryInventoryFinishedListener;
import com.alnerio.ipcam.billing.SkuDetails;

import java.util.Iterator;

class InventoryListener implements QueryInventoryFinishedListener {
	
	final SettingsActivity activity;
	
	InventoryListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
		// With no billing helper on the activity there is nothing to consume with, so the result
		// is ignored entirely.
		if (activity.billingHelper == null) return;
		
		if (result.isFailure()) {
			Log.e("IPCAM", "Failure on IAB query: " + result.getMessage());
		} else {
			Iterator iterator = inventory.getAllOwnedSkus().iterator();
			if (iterator.hasNext()) { // only the first owned purchase is consumed
				String sku = (String) iterator.next();
				Log.d("IPCAM", "Consume not yet done on a purchase - start consume");
				activity.billingHelper.consume(inventory.getPurchase(sku), new ConsumeAfterQueryListener(this));
			}
			SkuDetails skuDetails = inventory.getSkuDetails("com_alnerio_ipcam_donate");
			if (skuDetails != null) {
				activity.donateSku = skuDetails;
				Log.d("IPCAM", "Got inventory size: 1");
				activity.updateDonateOption();
			} else {
				Log.d("IPCAM", "Got inventory size: 0, " + inventory.getSummary());
			}
		}
	}
}
