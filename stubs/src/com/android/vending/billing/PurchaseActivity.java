// Stand-in for Google Play's in-app billing service: its purchase screen. It answers unpaid: the
// result is always RESULT_CANCELED with RESPONSE_CODE 1 (user cancelled).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("RESPONSE_CODE", PlayBillingService.RESULT_USER_CANCELED);
		setResult(RESULT_CANCELED, result);
		finish();
	}
}
