package com.alnerio.ipcam.billing;

/**
 * Receives the outcome of BillingHelper.consume, on the main thread.
 */
public interface ConsumeFinishedListener {
	void onConsumeFinished(Purchase purchase, BillingResult result);
}
