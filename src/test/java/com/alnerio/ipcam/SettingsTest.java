/*
 * Checks the settings screen. The rate and feedback preferences start their intents, and donating
 * runs through PlayBillingService, an object Robolectric hands to the activity when it binds the
 * billing intent. openWithBilling puts the donation in that object's catalogue, binds it, and
 * waits for the activity's query to set donateSku. The purchase tests then drive PurchaseListener
 * and InventoryListener directly. They read the outcome from toasts, the DONATION preference and
 * the service's owned purchases.
 */
package com.alnerio.ipcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.alnerio.ipcam.billing.BillingResult;
import com.alnerio.ipcam.billing.Inventory;
import com.alnerio.ipcam.billing.Purchase;
import com.android.vending.billing.PlayBillingService;
import com.android.vending.billing.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Settings: rate, feedback and donate through the billing service stand-in, and the billing listeners' rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static final String DONATE = "com_alnerio_ipcam_donate";
	/**
	 * BOUGHT is the purchase data the service holds. Its developerPayload p1 is what
	 * pendingPayload must equal for the purchase to count.
	 */
	static final String BOUGHT = "{\"productId\":\"" + DONATE + "\",\"purchaseToken\":\"t1\",\"developerPayload\":\"p1\"}";

	final Application app = RuntimeEnvironment.getApplication();
	final PlayBillingService play = new PlayBillingService(app);

	/** Opens the settings with the billing stand-in bound, its catalogue holding the donation. */
	SettingsActivity openWithBilling() throws Exception {
		play.addProduct(DONATE, "€2.00");
		// Maps the billing bind intent, with its action and package, to play, so the activity's
		// bindService connects to this object.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "billing"), play);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// donateSku is set once the activity has queried the catalogue, so the tests wait for it
		// before clicking.
		Host.await(() -> settings.donateSku != null);
		return settings;
	}

	void click(SettingsActivity settings, String key) {
		Preference preference = settings.findPreference(key);
		// Calls the preference's click listener itself, as a tap on the screen would.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	int owned() {
		// Asks the service for owned in-app items with API version 3 and no continuation token.
		// The count drops to 0 once a purchase has been consumed.
		return play.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
	}

	@Test
	public void rateAndFeedbackStartTheirIntents() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, "prefRate");
		assertEquals("market://details?id=com.alnerio.ipcam", shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, "prefEmail");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// With activity checks on, an intent that nothing can handle makes startActivity fail, so
		// the rate click falls back to a toast.
		shadowOf(app).checkActivities(true);
		click(settings, "prefRate");
		assertEquals("Cannot link to the Play Store at this time.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void donateOffersThePriceAndAnUnpaidPurchaseFails() throws Exception {
		SettingsActivity settings = openWithBilling();
		Preference donate = settings.findPreference("prefLicense");
		// The title carries the price the catalogue gave.
		assertEquals("Donate (€2.00)", donate.getTitle().toString());
		assertTrue(donate.isEnabled());

		click(settings, "prefLicense");
		IntentForResult buy = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.RC_REQUEST, buy.requestCode);
		// Only created, the purchase screen already has the result it set on create. The test
		// passes that unpaid result back as the activity would receive it.
		PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, buy.intent).create().get();
		// donateSku is cleared so that the later wait proves the failure makes the activity query
		// the catalogue again.
		settings.donateSku = null;
		shadowOf(settings).receiveResult(buy.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error donating: "));
		// A failed purchase clears pendingSku and leaves DONATION unset.
		assertNull(settings.pendingSku);
		Host.await(() -> settings.donateSku != null);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("DONATION", false));
	}

	@Test
	public void donateStaysDisabledWithoutBillingService() {
		// No bind mapping is registered, so the billing service never connects and the donate
		// preference keeps its plain title, disabled.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Preference donate = settings.findPreference("prefLicense");
		assertEquals("Donate", donate.getTitle().toString());
		assertFalse(donate.isEnabled());
		assertNull(settings.donateSku);
	}

	@Test
	public void purchaseCountsOnlyWithItsOwnPayloadThenIsConsumed() throws Exception {
		SettingsActivity settings = openWithBilling();
		play.addPurchase(BOUGHT, "sig");
		PurchaseListener listener = new PurchaseListener(settings);

		settings.pendingSku = settings.donateSku;
		// The payload differs from the p1 in BOUGHT, so the listener refuses the purchase even
		// though response code 0 means success.
		settings.pendingPayload = "other";
		listener.onPurchaseFinished(new BillingResult(0, "OK"), new Purchase("inapp", BOUGHT, "sig"));
		assertEquals("Error donating: Unauthorised to donate", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("DONATION", false));

		settings.pendingSku = settings.donateSku;
		settings.pendingPayload = "p1";
		// With the matching payload, the donation is recorded in DONATION. The purchase is then
		// consumed asynchronously, which owned() reaching 0 shows.
		listener.onPurchaseFinished(new BillingResult(0, "OK"), new Purchase("inapp", BOUGHT, "sig"));
		assertEquals("Thanks a bunch for the donation!", ShadowToast.getTextOfLatestToast());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("DONATION", false));
		Host.await(() -> owned() == 0);
	}

	@Test
	public void inventoryConsumesAnOwnedPurchase() throws Exception {
		SettingsActivity settings = openWithBilling();
		play.addPurchase(BOUGHT, "sig");
		Inventory inventory = new Inventory();
		inventory.addPurchase(new Purchase("inapp", BOUGHT, "sig"));
		// An inventory that already holds the donation makes the listener consume it, emptying the
		// service's owned list.
		new InventoryListener(settings).onQueryInventoryFinished(new BillingResult(0, "OK"), inventory);
		Host.await(() -> owned() == 0);
	}
}
