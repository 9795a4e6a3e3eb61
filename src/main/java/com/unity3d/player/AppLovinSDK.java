/*
 * Wraps the MAX mediation SDK to give a Unity game interstitial, rewarded, banner and native ads
 * through one shared instance. initSDK starts the SDK. Its completion callback builds each ad
 * object, starts loading the interstitial, rewarded and banner ads, and sets up the native loader
 * without loading it. The public Show and Hide methods act on those objects, so they rely on that
 * callback having run first. Interstitial and rewarded ads retry failed loads with growing delays
 * and preload again after each close, and a granted reward is reported back to Unity by message.
 */
package com.unity3d.player;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.unity3d.splash.services.core.misc.Utilities;

import java.util.concurrent.TimeUnit;

public class AppLovinSDK {

    /**
     * Set by Instance(). Most methods and every SDK callback reach state through this reference,
     * so it must be set before initSDK is called.
     */
    private static AppLovinSDK mInstance;
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AppLovinSDK Instance() {
        if (mInstance == null)
            mInstance = new AppLovinSDK();
        return mInstance;
    }

    /**
     * Interstitial state. The retry counter sets the next reload delay and returns to zero after
     * any successful load.
     */
    private MaxInterstitialAd mInterstitialAd;
    private String mInterstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private int mRetryAttemptInterstitial = 0;

    private MaxRewardedAd mRewardedAd;
    private String mRewardedId = "YOUR_REWARDED_AD_UNIT_ID";
    private int mRetryAttemptRewardedAds = 0;

    private MaxAdView mAdView;
    private String mBannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

    private FrameLayout mNativeAdContainer;
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    private String mNativeAdId = "YOUR_NATIVE_AD_UNIT_ID";

    /**
     * Starts the SDK with the activity held in UnityPlayerActivity.Instance. Nothing here waits
     * for setup, so the ad objects exist only once onSdkInitialized has run.
     */
    public void initSDK(final FrameLayout nativeAdContainer) {
        AppLovinSdk.getInstance(UnityPlayerActivity.Instance).setMediationProvider("max");
        AppLovinSdk.initializeSdk(UnityPlayerActivity.Instance, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // The interstitial, rewarded and banner ads start loading here, while the native
                // loader is only configured.
                mInstance.createInterstitialAd();
                mInstance.createRewardedAd();
                mInstance.createNativeAd(nativeAdContainer);
                mInstance.createBannerAd();
                // Stored after createNativeAd, which keeps its own reference to the same container
                // for its load callback. HideNativeAd reads this field.
                mInstance.mNativeAdContainer = nativeAdContainer;
            }
        });
    }

    /**
     * When no ad is ready, the call starts a load and shows nothing, so the caller has to call
     * again later to display the ad.
     */
    public void showInterstitialAd() {
        if (mInstance.mInterstitialAd.isReady())
            mInstance.mInterstitialAd.showAd();
        else
            mInstance.mInterstitialAd.loadAd();
    }

    /**
     * Same rule as the interstitial: on this call an unready ad is loaded, not shown.
     */
    public void ShowRewardedAd() {

        if (mInstance.mRewardedAd.isReady())
            mInstance.mRewardedAd.showAd();
        else
            mInstance.mRewardedAd.loadAd();
    }

    /**
     * Makes the banner visible and resumes its periodic reload. HideBanner undoes both, and GONE
     * also frees the banner's space in the layout.
     */
    public void ShowBanner() {

        mInstance.mAdView.setVisibility(View.VISIBLE);
        mInstance.mAdView.startAutoRefresh();
    }

    public void HideBanner() {

        mInstance.mAdView.setVisibility(View.GONE);
        mInstance.mAdView.stopAutoRefresh();
    }

    /**
     * Only requests an ad. It appears in the container when onNativeAdLoaded fires, and nothing
     * changes on screen if loading fails.
     */
    public void ShowNativeAd() {
        mInstance.nativeAdLoader.loadAd();
    }

    /**
     * Does nothing while the container is empty. Otherwise the teardown is posted to the UI thread
     * because it changes views.
     */
    public void HideNativeAd() {
        if(mInstance.mNativeAdContainer.getChildCount() > 0){
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInstance.nativeAdLoader.destroy(mInstance.nativeAd);
                    mInstance.mNativeAdContainer.removeAllViews();
                    // Alpha 0 makes the white invisible, undoing the opaque white set when an ad
                    // loads.
                    mInstance.mNativeAdContainer.setBackgroundColor(Color.argb(0, 255, 255, 255));
                }
            });
        }
    }

    private void createInterstitialAd() {
        mInstance.mInterstitialAd = new MaxInterstitialAd(mInstance.mInterstitialId,UnityPlayerActivity.Instance);
        mInstance.mInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Interstitial ad is ready to be shown.

                // Reset retry attempt
                mInstance.mRetryAttemptInterstitial = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays, up to a maximum of 64 seconds

                mInstance.mRetryAttemptInterstitial++;
                // The delay is 2 to the power of min(6, attempts) seconds: the first failure waits
                // 2 s, the second 4 s, and from the sixth on it stays at 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mInstance.mRetryAttemptInterstitial)));

                // The no-argument Handler posts to the Looper of the thread delivering this
                // callback, so the retry runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInstance.mInterstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                // Interstitial ad failed to display. Load the next ad.
                mInstance.mInterstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {}

            @Override
            public void onAdClicked(MaxAd maxAd) {}

            // Closing an ad uses it up, so a new load starts right away and the next show can find
            // one ready.
            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Interstitial ad is hidden. Pre-load the next ad.
                mInstance.mInterstitialAd.loadAd();
            }
        });

        // Starts the first load so an ad may be ready before showInterstitialAd is first called.
        mInstance.mInterstitialAd.loadAd();
    }

    private void createRewardedAd() {
        // Obtained through getInstance for the ad unit ID, unlike the interstitial, which is
        // constructed.
        mInstance.mRewardedAd = MaxRewardedAd.getInstance(mRewardedId, UnityPlayerActivity.Instance);
        mInstance.mRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // Rewarded ad is ready to be shown.

                // Reset retry attempt
                mInstance.mRetryAttemptRewardedAds = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Rewarded ad failed to load
                // Retry with exponentially higher delays, up to a maximum of 64 seconds

                mInstance.mRetryAttemptRewardedAds++;
                // Same backoff as the interstitial but with its own counter: 2, 4, 8, 16, 32, then
                // 64 seconds.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mInstance.mRetryAttemptRewardedAds)));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mInstance.mRewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                // Rewarded ad failed to display. Load the next ad.
                mInstance.mRewardedAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {}

            @Override
            public void onAdClicked(MaxAd maxAd) {}

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // rewarded ad is hidden. Pre-load the next ad
                mInstance.mRewardedAd.loadAd();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd)
            {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd)
            {

            }
            // The only callback that tells the game anything. It calls RewardSucCallBack on the
            // Unity object GameEntry with an empty argument, while the start, completion and
            // display events send nothing.
            @Override
            public void onUserRewarded(MaxAd maxAd, final MaxReward maxReward) {
                // Rewarded ad was displayed and user should receive the reward

                UnityPlayer.UnitySendMessage("GameEntry", "RewardSucCallBack", "");
            }
        });

        // Load the first ad
        mInstance.mRewardedAd.loadAd();
    }

        private void createBannerAd()
        {
            mAdView = new MaxAdView(mBannerAdUnitId,UnityPlayerActivity.Instance);
            // Every callback is empty, so a failed banner load is not retried here and nothing is
            // reported to Unity.
            mAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });


            // Stretch to the width of the screen
            int width = ViewGroup.LayoutParams.MATCH_PARENT;

            // Banner height from resources.
            int heightPx = UnityPlayerActivity.Instance.getResources().getDimensionPixelSize(R.dimen.banner_height);

            // Full width and a fixed height from the banner_height dimension. No gravity is set,
            // so placement follows the parent's default.
            mAdView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));

            mAdView.setBackgroundColor(Color.TRANSPARENT);


            // Added as the last child of the activity's content root.
            ViewGroup rootView = UnityPlayerActivity.Instance.findViewById(android.R.id.content);
            rootView.addView(mAdView);

            // Loading starts now, before ShowBanner is called, and the view is visible by default.
            mAdView.loadAd();
        }

    /**
     * Sets up the loader and its listener but does not load. ShowNativeAd triggers each load.
     */
    private void createNativeAd(final FrameLayout nativeAdContainer) {
        mInstance.nativeAdLoader = new MaxNativeAdLoader(mInstance.mNativeAdId,UnityPlayerActivity.Instance);
        mInstance.nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Destroys the previously held ad before keeping the new one, so only one loaded
                // native ad is held at a time.
                if (mInstance.nativeAd != null) {
                    mInstance.nativeAdLoader.destroy(mInstance.nativeAd);
                }
                mInstance.nativeAd = ad;
                // Clears the container so it holds just the new ad view, then makes the background
                // behind it opaque white.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
                nativeAdContainer.setBackgroundColor(Color.WHITE);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitIdentifier, MaxError error) {
                // Native ad load failed
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                // Native ad clicked
            }
        });
        // Passes a 30-second refresh setting to the loader as a string extra parameter.
        mInstance.nativeAdLoader.setExtraParameter("ad_refresh_seconds", "30");
    }
}
