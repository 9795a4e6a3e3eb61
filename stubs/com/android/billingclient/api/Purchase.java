// Stand-in for the Google Play Billing library and the Play store, which are not rebuilt (see README).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** A purchase on the store's record: only purchased items are recorded. */
public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final int order;

    Purchase(String sku, int order) {
        this.sku = sku;
        this.order = order;
    }

    public int getPurchaseState() {
        // Always PURCHASED here; a real purchase can also be PENDING.
        return PurchaseState.PURCHASED;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(List.of(sku));
    }

    public String getOrderId() {
        return "GPA." + order;
    }

    public String getPurchaseToken() {
        return "token-" + order;
    }
}
