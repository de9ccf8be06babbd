package com.alnerio.ipcam.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) through Google Play's billing service, for in-app items only.
 * Purchases count only when their signature verifies against the public key given here.
 */
public class BillingHelper {

	// Response code of the billing service for success
	public static final int RESPONSE_OK = 0;

	// Failures found by the helper itself
	public static final int ERROR_SERVICE_UNAVAILABLE = -1;
	public static final int ERROR_REMOTE_EXCEPTION = -2;
	public static final int ERROR_BAD_RESPONSE = -3;
	public static final int ERROR_VERIFICATION_FAILED = -4;
	public static final int ERROR_SEND_INTENT_FAILED = -5;
	public static final int ERROR_USER_CANCELLED = -6;
	public static final int ERROR_MISSING_DATA = -7;
	public static final int ERROR_UNKNOWN_RESULT = -8;

	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String VENDING_PACKAGE = "com.android.vending";

	// Keys of the service's bundles and of the purchase screen's result
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	static final String DETAILS_LIST = "DETAILS_LIST";
	static final String BUY_INTENT = "BUY_INTENT";
	static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	final Context context;
	final String base64PublicKey;
	final String packageName;
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	ServiceConnection connection = null;
	boolean bound = false;
	IInAppBillingService service = null;

	// The purchase flow in progress, answered by handleActivityResult
	int purchaseRequestCode;
	PurchaseFinishedListener purchaseListener = null;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context;
		this.base64PublicKey = base64PublicKey;
		this.packageName = context.getPackageName();
	}

	/**
	 * Binds the billing service. The listener is answered once the service is connected (on the
	 * main thread), or straight away if it cannot be bound.
	 */
	public void startSetup(final SetupFinishedListener listener) {
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				BillingResult result;
				try {
					checkBillingSupported();
					result = new BillingResult(RESPONSE_OK, "Setup successful");
				} catch (ResultException e) {
					result = e.getResult();
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d("IPCAM", "Billing service disconnected");
				service = null;
			}
		};

		Intent intent = new Intent(BIND_ACTION);
		intent.setPackage(VENDING_PACKAGE);
		bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!bound) {
			listener.onIabSetupFinished(new BillingResult(ERROR_SERVICE_UNAVAILABLE,
					"Billing service unavailable on device"));
		}
	}

	void checkBillingSupported() throws ResultException {
		if (service == null) {
			throw new ResultException(ERROR_SERVICE_UNAVAILABLE, "Billing service unavailable");
		}
		try {
			int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
			if (response != RESPONSE_OK) {
				throw new ResultException(response, "In-app billing not supported (response: " + response + ")");
			}
		} catch (RemoteException e) {
			throw new ResultException(ERROR_REMOTE_EXCEPTION, "Remote exception while setting up billing", e);
		}
	}

	/**
	 * Reads the owned purchases and, when querySkuDetails is set, the details of moreSkus, on a
	 * worker thread. The listener is answered on the main thread. Requires a successful setup.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final IInAppBillingService billing = service;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				BillingResult result;
				try {
					queryPurchases(billing, inventory);
					if (querySkuDetails) {
						querySkuDetails(billing, moreSkus, inventory);
					}
					result = new BillingResult(RESPONSE_OK, "Inventory refreshed");
				} catch (ResultException e) {
					Log.e("IPCAM", "Inventory query failed: " + e.getMessage());
					result = e.getResult();
				}
				final BillingResult finalResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}, "IPCAM billing query").start();
	}

	/**
	 * Adds the owned purchases whose signature verifies, following continuation tokens.
	 */
	void queryPurchases(IInAppBillingService billing, Inventory inventory) throws ResultException {
		String continuationToken = null;
		try {
			do {
				Bundle owned = billing.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, continuationToken);
				int response = owned.getInt(RESPONSE_CODE);
				if (response != RESPONSE_OK) {
					throw new ResultException(response, "Error querying owned items (response: " + response + ")");
				}
				ArrayList<String> dataList = stringList(owned, INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = stringList(owned, INAPP_DATA_SIGNATURE_LIST);
				if (dataList.size() != signatureList.size()) {
					throw new BillingException("Owned items have " + dataList.size() + " purchases but "
							+ signatureList.size() + " signatures");
				}
				for (int i = 0; i < dataList.size(); i++) {
					String purchaseData = dataList.get(i);
					String signature = signatureList.get(i);
					if (verifyPurchase(base64PublicKey, purchaseData, signature)) {
						inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
					} else {
						Log.w("IPCAM", "Owned purchase left out, signature does not verify: " + purchaseData);
					}
				}
				continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (!TextUtils.isEmpty(continuationToken));
		} catch (RemoteException e) {
			throw new ResultException(ERROR_REMOTE_EXCEPTION, "Remote exception while querying owned items", e);
		} catch (BillingException e) {
			throw new ResultException(ERROR_BAD_RESPONSE, e.getMessage(), e);
		} catch (JSONException e) {
			throw new ResultException(ERROR_BAD_RESPONSE, "Bad purchase data from owned items", e);
		}
	}

	void querySkuDetails(IInAppBillingService billing, List<String> skus, Inventory inventory)
			throws ResultException {
		if (skus == null || skus.isEmpty()) {
			return;
		}
		Bundle query = new Bundle();
		query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(skus));
		try {
			Bundle details = billing.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
			int response = details.getInt(RESPONSE_CODE);
			if (response != RESPONSE_OK) {
				throw new ResultException(response, "Error querying SKU details (response: " + response + ")");
			}
			for (String json : stringList(details, DETAILS_LIST)) {
				inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
			}
		} catch (RemoteException e) {
			throw new ResultException(ERROR_REMOTE_EXCEPTION, "Remote exception while querying SKU details", e);
		} catch (BillingException e) {
			throw new ResultException(ERROR_BAD_RESPONSE, e.getMessage(), e);
		} catch (JSONException e) {
			throw new ResultException(ERROR_BAD_RESPONSE, "Bad SKU details", e);
		}
	}

	static ArrayList<String> stringList(Bundle bundle, String key) throws BillingException {
		ArrayList<String> list = bundle.getStringArrayList(key);
		if (list == null) {
			throw new BillingException("Response has no " + key);
		}
		return list;
	}

	/**
	 * Starts the store's purchase screen for the SKU. Its result must be handed to
	 * handleActivityResult, which answers the listener. If the screen cannot be started, the
	 * listener is answered straight away. Requires a successful setup.
	 */
	@SuppressWarnings("deprecation")
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
			String payload) {
		try {
			Bundle buy;
			try {
				buy = service.getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, payload);
			} catch (RemoteException e) {
				throw new ResultException(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase of " + sku, e);
			}
			int response = buy.getInt(RESPONSE_CODE);
			if (response != RESPONSE_OK) {
				throw new ResultException(response, "Unable to buy " + sku + " (response: " + response + ")");
			}
			PendingIntent pendingIntent = buy.getParcelable(BUY_INTENT);
			if (pendingIntent == null) {
				throw new ResultException(ERROR_BAD_RESPONSE, "Response has no " + BUY_INTENT);
			}

			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			try {
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				purchaseListener = null;
				throw new ResultException(ERROR_SEND_INTENT_FAILED, "Unable to start purchase screen for " + sku, e);
			}
		} catch (ResultException e) {
			Log.e("IPCAM", "Purchase flow failed: " + e.getMessage());
			listener.onPurchaseFinished(e.getResult(), null);
		}
	}

	/**
	 * Answers the purchase listener from the purchase screen's result. Returns false, leaving the
	 * result to the caller, if it is not the result of the purchase flow in progress.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;

		BillingResult result;
		Purchase purchase = null;
		try {
			purchase = readPurchaseResult(resultCode, data);
			result = new BillingResult(RESPONSE_OK, "Purchase successful");
		} catch (ResultException e) {
			Log.e("IPCAM", "Purchase failed: " + e.getMessage());
			result = e.getResult();
		}
		listener.onPurchaseFinished(result, purchase);
		return true;
	}

	Purchase readPurchaseResult(int resultCode, Intent data) throws ResultException {
		if (resultCode == Activity.RESULT_CANCELED) {
			throw new ResultException(ERROR_USER_CANCELLED, "User cancelled the purchase");
		}
		if (resultCode != Activity.RESULT_OK) {
			throw new ResultException(ERROR_UNKNOWN_RESULT, "Unknown purchase result code: " + resultCode);
		}
		if (data == null) {
			throw new ResultException(ERROR_MISSING_DATA, "No data in purchase result");
		}
		int response = data.getIntExtra(RESPONSE_CODE, RESPONSE_OK);
		if (response != RESPONSE_OK) {
			throw new ResultException(response, "Purchase failed (response: " + response + ")");
		}
		String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
		if (purchaseData == null || signature == null) {
			throw new ResultException(ERROR_MISSING_DATA, "Purchase data or signature missing from purchase result");
		}
		if (!verifyPurchase(base64PublicKey, purchaseData, signature)) {
			throw new ResultException(ERROR_VERIFICATION_FAILED, "Signature verification failed for purchase: "
					+ purchaseData);
		}
		try {
			return new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
		} catch (JSONException e) {
			throw new ResultException(ERROR_BAD_RESPONSE, "Bad purchase data in purchase result", e);
		}
	}

	/**
	 * Consumes the purchase on a worker thread, so the item can be bought again. The listener is
	 * answered on the main thread. Requires a successful setup.
	 */
	public void consume(final Purchase purchase, final ConsumeFinishedListener listener) {
		final IInAppBillingService billing = service;
		new Thread(new Runnable() {
			@Override
			public void run() {
				BillingResult result;
				try {
					consumePurchase(billing, purchase);
					result = new BillingResult(RESPONSE_OK, "Consumed " + purchase.getSku());
				} catch (ResultException e) {
					Log.e("IPCAM", "Consume failed: " + e.getMessage());
					result = e.getResult();
				}
				final BillingResult finalResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}, "IPCAM billing consume").start();
	}

	void consumePurchase(IInAppBillingService billing, Purchase purchase) throws ResultException {
		try {
			int response = billing.consumePurchase(API_VERSION, packageName, purchase.getToken());
			if (response != RESPONSE_OK) {
				throw new ResultException(response, "Error consuming " + purchase.getSku() + " (response: " + response + ")");
			}
		} catch (RemoteException e) {
			throw new ResultException(ERROR_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku(), e);
		}
	}

	/**
	 * Unbinds the billing service. The helper is not to be used afterwards.
	 */
	public void dispose() {
		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
		service = null;
	}

	/**
	 * True only if signature (base64) is a valid SHA1withRSA signature of signedData under the
	 * base64 X.509 public key. Anything that fails along the way, such as a key that does not
	 * decode, means false.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("IPCAM", "Purchase signature check failed: " + e);
			return false;
		}
	}
}
