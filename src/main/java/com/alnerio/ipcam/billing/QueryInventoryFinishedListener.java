package com.alnerio.ipcam.billing;

/**
 * Receives the outcome of BillingHelper.queryInventoryAsync, on the main thread. On failure the
 * inventory holds whatever was read before the failure.
 */
public interface QueryInventoryFinishedListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
