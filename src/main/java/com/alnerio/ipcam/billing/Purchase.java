package com.alnerio.ipcam.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as reported by the billing service. Only the fields the app uses are read
 * from the purchase JSON.
 */
public class Purchase {

	final String sku;
	final String developerPayload;
	final String token;

	/**
	 * productId and purchaseToken must be present; a purchase made without a payload has an empty
	 * developer payload. The item type and signature are not kept: only in-app items are handled,
	 * and the signature is checked before a Purchase is made.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		sku = json.getString("productId");
		developerPayload = json.optString("developerPayload");
		token = json.getString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}
}
