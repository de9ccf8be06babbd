package com.alnerio.ipcam.billing;

/**
 * Receives the outcome of BillingHelper.launchPurchaseFlow. The purchase is null on failure.
 */
public interface PurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
