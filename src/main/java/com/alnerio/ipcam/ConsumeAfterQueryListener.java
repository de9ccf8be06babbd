/*
 * Receives the outcome of consuming an owned purchase that turned up during an inventory query,
 * and logs success or failure together with the result's message; no activity state or preference
 * is changed here.
 */
package com.alnerio.ipcam;

import android.util.Log;

import com.alnerio.ipcam.billing.BillingResult;
import com.alnerio.ipcam.billing.ConsumeFinishedListener;
import com.alnerio.ipcam.billing.Purchase;

class ConsumeAfterQueryListener implements ConsumeFinishedListener {
	
	final InventoryListener inventoryListener;
	
	ConsumeAfterQueryListener(InventoryListener inventoryListener) {
		this.inventoryListener = inventoryListener;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult result) {
		if (result.isFailure()) {
			Log.d("IPCAM", "Error consuming: " + result.getMessage());
		} else {
			Log.d("IPCAM", "Success consuming: " + result.getMessage());
		}
		
	}
}
