// Stand-in for Google Play's in-app billing service. It answers unpaid: the catalogue and the owned
// purchases stay empty until a test fills them with addProduct and addPurchase, and its purchase
// screen (PurchaseActivity) always answers that the user cancelled. A plain binder object, not an
// android Service: a test hands it to Robolectric for the billing service's bind intent.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {

	// Response codes of the billing service
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	static final String ITEM_TYPE_INAPP = "inapp";

	final Context context;

	// sku -> price
	final Map<String, String> catalogue = new LinkedHashMap<String, String>();

	// Owned purchases, in the order they were added
	final List<OwnedPurchase> owned = new ArrayList<OwnedPurchase>();

	static class OwnedPurchase {
		final String sku;
		final String token;
		final String data;
		final String signature;

		OwnedPurchase(String sku, String token, String data, String signature) {
			this.sku = sku;
			this.token = token;
			this.data = data;
			this.signature = signature;
		}
	}

	public PlayBillingService(Context context) {
		this.context = context;
	}

	/**
	 * Lists an in-app item in the catalogue. The price is the formatted text, e.g. "$1.00".
	 */
	public synchronized void addProduct(String sku, String price) {
		catalogue.put(sku, price);
	}

	/**
	 * Adds an owned purchase. The JSON must carry productId and purchaseToken.
	 */
	public synchronized void addPurchase(String jsonPurchaseData, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseData);
		owned.add(new OwnedPurchase(json.getString("productId"), json.getString("purchaseToken"),
				jsonPurchaseData, signature));
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only the type "inapp" is supported here, and apiVersion is ignored, whereas Google Play
		// also supports the "subs" type for subscriptions.
		return ITEM_TYPE_INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	/**
	 * Details of the requested SKUs that are in the catalogue; others are left out.
	 */
	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			String price = catalogue.get(sku);
			if (price != null) {
				Map<String, String> fields = new HashMap<String, String>();
				fields.put("productId", sku);
				fields.put("type", ITEM_TYPE_INAPP);
				fields.put("price", price);
				// Title and description both repeat the SKU in this stub, whereas Google Play
				// gives each product its own title and description.
				fields.put("title", sku);
				fields.put("description", sku);
				details.add(new JSONObject(fields).toString());
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	/**
	 * Always a purchase screen, which answers cancelled.
	 */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Intent intent = new Intent(context, PurchaseActivity.class);
		Bundle result = new Bundle();
		// RESPONSE_CODE is always RESULT_OK in this stub, even for a SKU missing from the
		// catalogue or already owned, whereas Google Play answers those with an error code and no
		// purchase screen.
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, 0));
		return result;
	}

	/**
	 * All owned purchases in one answer, with no continuation token.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		// Every owned purchase is listed whatever type is asked, and continuationToken is ignored,
		// unlike Google Play, which lists only purchases of the asked type.
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (OwnedPurchase purchase : owned) {
			skus.add(purchase.sku);
			data.add(purchase.data);
			signatures.add(purchase.signature);
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	/**
	 * Removes the owned purchase with the token, or answers RESULT_ITEM_NOT_OWNED if there is none.
	 */
	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (OwnedPurchase purchase : owned) {
			if (purchase.token.equals(purchaseToken)) {
				owned.remove(purchase);
				return RESULT_OK;
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
