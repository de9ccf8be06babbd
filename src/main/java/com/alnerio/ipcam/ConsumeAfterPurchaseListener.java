/*
 * Receives the outcome of consuming a purchase that was started after a completed donation, and
 * logs whether it succeeded along with the result's message; nothing else is done with the
 * consumed purchase here.
 */
package com.alnerio.ipcam;

import android.util.Log;

import com.alnerio.ipcam.billing.BillingResult;
import com.alnerio.ipcam.billing.ConsumeFinishedListener;
import com.alnerio.ipcam.billing.Purchase;

class ConsumeAfterPurchaseListener implements ConsumeFinishedListener {
	
	final PurchaseListener purchaseListener;
	
	ConsumeAfterPurchaseListener(PurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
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
