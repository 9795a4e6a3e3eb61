// Stand-in for the Google Play Billing library and the Play store, which are not rebuilt (see README).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
