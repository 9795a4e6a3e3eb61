// Stand-in for the AppLovin MAX ad SDK and its ad service, which are not rebuilt (see README).
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

/** A banner: a plain view whose auto-refresh is switched on and off. */
public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxInterstitialAd.answerLoad(listener, adUnitId, MaxInterstitialAd.load(getContext(), "MaxAdView", adUnitId));
    }

    /**
     * Only logs here; the SDK's banner really stops and starts refreshing.
     */
    public void startAutoRefresh() {
        Log.i("MaxAdView", "startAutoRefresh");
    }

    public void stopAutoRefresh() {
        Log.i("MaxAdView", "stopAutoRefresh");
    }
}
