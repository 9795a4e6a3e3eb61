// Stand-in for the AppLovin MAX ad SDK and its ad service, which are not rebuilt (see README).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        // Answers at once, judged only by the network; the SDK fetches an ad and answers later.
        ready = load(activity, getClass().getSimpleName(), adUnitId);
        answerLoad(listener, adUnitId, ready);
    }

    public void showAd() {
        Log.i(getClass().getSimpleName(), "showAd " + adUnitId + (ready ? "" : ": not ready"));
        if (ready) {
            ready = false;
            MaxAd ad = new MaxAd();
            // Hidden follows at once here; the SDK sends it when the user closes the ad.
            listener.onAdDisplayed(ad);
            whileShown(ad);
            listener.onAdHidden(ad);
        }
    }

    void whileShown(MaxAd ad) {
    }

    /** An ad loads while the device has an active network. */
    static boolean load(Context context, String tag, String adUnitId) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        boolean loaded = network != null && network.isConnected();
        Log.i(tag, "loadAd " + adUnitId + (loaded ? ": loaded" : ": failed, no network"));
        return loaded;
    }

    static void answerLoad(MaxAdListener listener, String adUnitId, boolean loaded) {
        if (loaded)
            listener.onAdLoaded(new MaxAd());
        else
            listener.onAdLoadFailed(adUnitId, new MaxError());
    }
}
