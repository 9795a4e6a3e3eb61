/*
 * Drives a one-time in-app purchase through the Google Play Billing client and reports an
 * ad-removal unlock to the game. One shared instance holds the billing client and the id of the
 * item being bought, and InitPay must run first to build that client with its purchase listener. A
 * call to pay connects if needed, asks for details of the product id, and opens the purchase
 * screen for the matching entry; the listener then sends "NoADS" to the "GameEntry" object. When
 * the item is already owned, queryPurchases fetches the owned purchases, consumes each one, and
 * sends the same message for those holding "remove_ad".
 */
package com.unity3d.player;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class AndroidPayForGooglePlay {
    /**
     * Created lazily by Instance; most methods reach state through this field, so all calls share
     * one client and one current item id.
     */
    private static AndroidPayForGooglePlay mInstance;
    private BillingClient mBillingClient;
    private PurchasesUpdatedListener mPurchasesUpdatedListener;

    /**
     * Set by pay before any request starts, and the update listener compares it rather than the
     * purchase's own ids; the empty start value means no message is sent before a purchase begins.
     */
    private String mCurItemId = "";
    public static AndroidPayForGooglePlay Instance() {
        if(mInstance == null) {
            mInstance = new AndroidPayForGooglePlay();
        }
        return mInstance;
    }
    /**
     * Must run before pay or queryPurchases, which dereference mBillingClient, and needs
     * UnityPlayerActivity.Instance as the context; it builds the client without connecting it.
     */
    public void InitPay() {
        mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // A null or empty list with an OK code does nothing, and only the already-owned
                // code reaches the else branch.
                if (purchases != null && purchases.size() > 0) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchases) {
                            if(purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if("remove_ad".equals(mInstance.mCurItemId)) {
                                    UnityPlayer.UnitySendMessage("GameEntry", "NoADS", "");
                                }
                            }
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // That code comes without purchases, so the owned items are fetched to restore
                    // the unlock.
                    queryPurchases();
                }
            }
        };

        // Pending purchases still reach the listener but fail the PURCHASED check, so they never
        // send NoADS.
        mBillingClient = BillingClient.newBuilder(UnityPlayerActivity.Instance)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    public void noAds() {
        pay("remove_ad");
    }

    public void pay(final String productId) {
        final AndroidPayForGooglePlay instance = mInstance;
        instance.mCurItemId = productId;
        BillingClient billingClient = instance.mBillingClient;

        // A ready client queries at once; otherwise the query waits for setup and runs only on OK,
        // so a failed setup drops the request with no callback to the game.
        if (billingClient != null && billingClient.isReady()) {
            mInstance.querySkuDetailsAsync(productId);
        } else {
            mInstance.mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    //链接断开
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mInstance.querySkuDetailsAsync(productId);
                    }
                }
            });
        }

    }

    //查询商品信息
    //SkuType.INAPP   一次性商品
    private void querySkuDetailsAsync(final String productId) {
        // One product id per query, typed INAPP for one-time items.
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        mInstance.mBillingClient.querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        //如果商品信息不为空。则发起付款
                        if (skuDetailsList != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // Matching the id opens the purchase screen only for the requested
                            // product, even if the response lists others.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                if (productId.equals(sku)) {
                                    mInstance.launchBillingFlow(skuDetails);
                                }
                            }

                        }
                    }
                });
    }
    //发起付款
    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The result of this screen arrives later in onPurchasesUpdated.
        mInstance.mBillingClient.launchBillingFlow(UnityPlayerActivity.Instance, billingFlowParams);
    }

    /**
     * Consumption runs asynchronously and only for purchases in PURCHASED state while a client
     * exists, which lets the same product be bought again.
     */
    public void consumePurchase(Purchase purchase) {
        if(mInstance.mBillingClient != null && purchase != null) {
            if(purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.i("Tag","消耗商品：商品id："+purchase.getSkus()+"商品OrderId："+purchase.getOrderId());
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                        // Only ERROR returns early; every other code, including other non-OK ones,
                        // reaches the success log.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                            return;
                        }
                        Log.i("TAG", "消费成功: ");
                    }
                };
                mInstance.mBillingClient.consumeAsync(consumeParams,listener);
            }
        }
    }

    public void queryPurchases () {
        PurchasesResponseListener listener = new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list != null ) {
                            for (Purchase purchase: list) {
                                if(purchase != null) {
                                    // consumePurchase skips purchases not in PURCHASED state, and
                                    // it only starts an asynchronous request, so the check below
                                    // still sees the same purchase object.
                                    consumePurchase(purchase);
                                }
                                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // getSkus gives a list, so indexOf not equal to -1 tests
                                    // whether "remove_ad" is among the ids.
                                    if(purchase.getSkus().indexOf("remove_ad") != -1){
                                        UnityPlayer.UnitySendMessage("GameEntry", "NoADS", "");
                                    }
 
                                }
                            }
                        }
                    }
                }
        };
        // The "inapp" type matches the SkuType.INAPP used in the details query.
        mInstance.mBillingClient.queryPurchasesAsync("inapp", listener);
    }
}
