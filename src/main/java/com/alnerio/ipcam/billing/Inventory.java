package com.alnerio.ipcam.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and SKU details collected by an inventory query, both keyed by SKU.
 */
public class Inventory {

	final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
	final Map<String, SkuDetails> skuDetails = new LinkedHashMap<String, SkuDetails>();

	public Inventory() {
	}

	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	public void addSkuDetails(SkuDetails details) {
		skuDetails.put(details.getSku(), details);
	}

	/**
	 * SKUs of the owned purchases, in the order they were added.
	 */
	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	/**
	 * Null if the SKU is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	/**
	 * Null if no details were returned for the SKU.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public String getSummary() {
		return "owned: " + purchases.keySet() + ", details: " + skuDetails.keySet();
	}
}
