package com.alnerio.ipcam.billing;

/**
 * Receives the outcome of BillingHelper.startSetup, on the main thread.
 */
public interface SetupFinishedListener {
	void onIabSetupFinished(BillingResult result);
}
