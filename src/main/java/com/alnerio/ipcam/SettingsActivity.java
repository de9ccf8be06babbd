/*
 * Preferences screen with rate, feedback and donate entries, where the donate entry is backed by
 * in-app billing. onCreate sets up the billing helper and shows the donate entry disabled.
 * updateDonateOption enables it, with the price in its title, once donateSku holds the loaded
 * details. launchDonation starts a purchase with a random payload, and the purchase result comes
 * back through onActivityResult under RC_REQUEST.
 */
package com.alnerio.ipcam;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.alnerio.ipcam.billing.BillingHelper;
import com.alnerio.ipcam.billing.QueryInventoryFinishedListener;
import com.alnerio.ipcam.billing.PurchaseFinishedListener;
import com.alnerio.ipcam.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SettingsActivity extends PreferenceActivity {

	// SKU details of the donation, once loaded
	SkuDetails donateSku = null;
	
	// Called when the inventory query finishes
	QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
	
	// Callback for when a purchase is finished
	PurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	
	// Payload and SKU of the purchase in progress
    String pendingPayload = null;
    SkuDetails pendingSku = null;

    BillingHelper billingHelper;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.main_prefs);

		Preference prefRate = findPreference("prefRate");
		if (prefRate != null) {
			prefRate.setOnPreferenceClickListener(new RateClickListener(this));
		}

		Preference prefEmail = findPreference("prefEmail");
		if (prefEmail != null) {
			prefEmail.setOnPreferenceClickListener(new FeedbackClickListener(this));
		}
		

        // Base64-encoded public key for in-app billing
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.startSetup(new BillingSetupListener(this));

        // donateSku is still null here, so the donate entry starts disabled with a try-later
        // summary.
        updateDonateOption();
	}


    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeBilling();

    }

    public void disposeBilling() {
        if (billingHelper != null) 
            billingHelper.dispose();
        // Clearing the field lets launchDonation and onActivityResult skip billing after disposal.
        billingHelper = null;
	}

	public void queryDonations() {
		List skuEntries = new ArrayList();
		// A single SKU is queried, and the answer goes to inventoryListener.
		skuEntries.add("com_alnerio_ipcam_donate");

        billingHelper.queryInventoryAsync(true, skuEntries, inventoryListener);
	
	}

	final void launchDonation(SkuDetails sku) {
	    if (billingHelper != null) {
            pendingSku = sku;
            // Each purchase gets a new random payload, kept in pendingPayload next to pendingSku
            // while that purchase is open.
            pendingPayload = UUID.randomUUID().toString();
            billingHelper.launchPurchaseFlow(this, sku.getSku(), RC_REQUEST, purchaseListener, pendingPayload);
        }
	}
	

	final void updateDonateOption() {
		Preference prefLicense = findPreference("prefLicense");
		if (prefLicense != null) {
			if (donateSku != null) {
				prefLicense.setTitle("Donate (" + donateSku.getPrice() + ")");
				prefLicense.setSummary("Tap to donate to help improve app and to say thanks (from In-App Billing)");
				prefLicense.setEnabled(true);
				prefLicense.setOnPreferenceClickListener(new DonateClickListener(this));
			} else {
				prefLicense.setTitle("Donate");
				prefLicense.setSummary("Unable to donate at this time - Please try again later.");
				prefLicense.setEnabled(false);
				// Removing the listener keeps the disabled entry from reacting to taps; each
				// refresh rebuilds the entry from donateSku.
				prefLicense.setOnPreferenceClickListener(null);
			}
		}
	}
	
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than RC_REQUEST reach only the superclass call above.
        switch (requestCode) {
        case RC_REQUEST:
            // Pass on the activity result to the helper for handling
            if (billingHelper != null) {
                // If the helper does not claim the result, it is handed to the superclass.
                if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("IPCAM", "onActivityResult handled by IABUtil.");
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }



}
