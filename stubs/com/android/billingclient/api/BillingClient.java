// Stand-in for the Google Play Billing library and the Play store, which are not rebuilt (see README).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The store's catalogue holds the game's one in-app product; its record of purchases lasts for the
 * process. The purchase flow answers unpaid: only code among the tests sets takesPayment.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<String> CATALOGUE = Collections.singletonList("remove_ad");
    private static final List<Purchase> RECORD = new ArrayList<>();
    private static boolean takesPayment;
    private static int orders;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            Log.i("BillingClient", "build");
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i("BillingClient", "startConnection");
        ready = true;
        // Answers OK before startConnection returns; the real client connects to Play and calls
        // back later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            if (CATALOGUE.contains(sku))
                details.add(new SkuDetails(sku));
        Log.i("BillingClient", "querySkuDetailsAsync " + params.skus + ": " + details.size() + " found");
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        List<Purchase> purchases = null;
        int code = BillingResponseCode.USER_CANCELED;
        String answer = "USER_CANCELED, unpaid";
        if (owned(sku)) {
            code = BillingResponseCode.ITEM_ALREADY_OWNED;
            answer = "ITEM_ALREADY_OWNED";
        } else if (takesPayment) {
            code = BillingResponseCode.OK;
            purchases = Collections.singletonList(new Purchase(sku, ++orders));
            RECORD.addAll(purchases);
            answer = "OK, purchased";
        }
        Log.i("BillingClient", "launchBillingFlow " + sku + ": " + answer);
        // Reported before launchBillingFlow returns, with no purchase screen; the real flow shows
        // Play's screen and reports later.
        listener.onPurchasesUpdated(new BillingResult(code), purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    private static boolean owned(String sku) {
        for (Purchase purchase : RECORD)
            if (purchase.getSkus().contains(sku))
                return true;
        return false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        // skuType is ignored here, and every recorded purchase comes back, unlike the real query
        // by type.
        Log.i("BillingClient", "queryPurchasesAsync " + skuType + ": " + RECORD.size() + " on record");
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(RECORD));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed = RECORD.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        Log.i("BillingClient", "consumeAsync " + params.purchaseToken + (consumed ? ": consumed" : ": not on record"));
        consumeListener.onConsumeResponse(
                new BillingResult(consumed ? BillingResponseCode.OK : BillingResponseCode.ERROR), params.purchaseToken);
    }
}
