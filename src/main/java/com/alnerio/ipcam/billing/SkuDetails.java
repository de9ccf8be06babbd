package com.alnerio.ipcam.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of an item, as returned by the billing service's SKU details query.
 */
public class SkuDetails {

	final String sku;
	final String price;

	/**
	 * productId and price must be present. The item type is not kept: only in-app items are
	 * queried.
	 */
	public SkuDetails(String itemType, String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		sku = object.getString("productId");
		price = object.getString("price");
	}

	public String getSku() {
		return sku;
	}

	/**
	 * The formatted price including its currency sign, as the store shows it.
	 */
	public String getPrice() {
		return price;
	}
}
