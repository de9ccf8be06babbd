/*
 * Signs purchase data with a fresh RSA key pair using SHA1withRSA and encodes the signature and
 * public key as unwrapped Base64. It then checks that verifyPurchase accepts the matching data,
 * key and signature, and rejects them when the data or the key differs.
 */
package com.alnerio.ipcam.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

	@Test
	public void purchaseSignatureMustVerifyAgainstThePublicKey() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String data = "{\"productId\":\"com_alnerio_ipcam_donate\",\"purchaseToken\":\"t1\"}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

		assertTrue(BillingHelper.verifyPurchase(key, data, signature));
		// Changing t1 to t2 alters the signed bytes, so the unchanged signature no longer matches.
		assertFalse(BillingHelper.verifyPurchase(key, data.replace("t1", "t2"), signature));
		assertFalse(BillingHelper.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", data, signature));
	}
}
