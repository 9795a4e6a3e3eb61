// Stand-in for the AppLovin MAX ad SDK and its ad service, which are not rebuilt (see README).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        Log.i("MaxNativeAdLoader", "setExtraParameter " + key + "=" + value);
    }

    public void loadAd() {
        // Always loads here, even with no network; destroy only logs.
        MaxAd ad = new MaxAd();
        Log.i("MaxNativeAdLoader", "loadAd " + adUnitId + ": loaded " + ad);
        listener.onNativeAdLoaded(new MaxNativeAdView(context), ad);
    }

    public void destroy(MaxAd ad) {
        Log.i("MaxNativeAdLoader", "destroy " + ad);
    }
}
