/*
 * Runs a paid in-app purchase end to end. The test makes an RSA key pair, gives the backend the
 * public half as its receipt key, and installs a fake IabHelper that answers every purchase launch
 * at once with a receipt signed by the private half. After the completion dialog is confirmed, the
 * test waits for exactly one consume call and then reads the vote balance back from the backend.
 */
package com.velsanex.sma2018androidthailand.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.renvenix.common.billing.IabHelper;
import com.renvenix.common.billing.IabResult;
import com.renvenix.common.billing.Purchase;
import com.velsanex.sma2018androidthailand.AppTestBase;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

/** J8 paid path: a purchase signed by the store is verified by /in_app_purchase, credited, then consumed. */
public class PurchaseTest extends AppTestBase {

    /** Billing that ends paid: one purchase of the asked product, signed with a throwaway key. */
    static class PaidHelper extends IabHelper {
        /**
         * Private half of the test key pair; it signs each purchase JSON this helper produces.
         */
        final PrivateKey key;
        /**
         * Counts consumeAsync calls; the test polls it from the main thread.
         */
        int consumed;

        PaidHelper(Context context, PrivateKey key) {
            super(context, null);
            this.key = key;
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
            // The product id is the sku that was asked for, so whichever product the app starts is
            // the one that comes back purchased.
            String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"t1\",\"purchaseState\":0}";
            try {
                // Signs the UTF-8 bytes of exactly this JSON string, so the verifier has to check
                // the same bytes that the Purchase carries.
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initSign(key);
                s.update(json.getBytes(StandardCharsets.UTF_8));
                // The listener is called synchronously, inside launchPurchaseFlow, with an OK
                // result.
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "paid"),
                        new Purchase("inapp", json, Base64.getEncoder().encodeToString(s.sign())));
            } catch (Exception e) {
                // Wraps the checked security exceptions so the overridden signature can stay
                // unchanged.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
            // Only counts the call; the listener is never invoked, so the app never hears that the
            // consume finished.
            consumed++;
        }
    }

    @Test
    public void signedPurchaseIsCreditedThenConsumed() throws Exception {
        // A fresh key pair on every run, so no key is stored in the test.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // getEncoded gives the X.509 form of the RSA public key, sent to the backend as Base64
        // text.
        backend.settings().receiptPublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        // JSON body used at the end to query this user's balance.
        String user = "{\"userKey\":\"" + signedInUser("payer") + "\"}";
        MainActivity activity = launchToHome();
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // new int[n] is all zeros, and zero is PERMISSION_GRANTED, so every requested permission
        // is reported as granted before the helper is swapped in.
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        PaidHelper helper = new PaidHelper(activity, keys.getPrivate());
        OfferwallController.getInstance().mHelper = helper;

        // Starts the KW10000 purchase, which reaches PaidHelper.launchPurchaseFlow.
        OfferwallController.getInstance().startInAppPorc(OfferwallController.PurchaseEnum.KW10000);
        clickRight(waitDialog(activity.getString(R.string.dialog_msg_iab_complete)));
        waitUntil("consume", () -> helper.consumed == 1);
        // The balance is read from the backend through its own API, not from app state.
        assertEquals(10 + 110, post("/user/getUserValue", user).get("voteValue").getAsInt());
    }
}
