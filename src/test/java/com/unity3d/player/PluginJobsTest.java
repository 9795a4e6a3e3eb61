/*
 * Drives the real activity under Robolectric, with imitation billing, ad and engine classes, and
 * checks the plug-ins by the log lines those classes write under their tags. start() wipes the
 * static state that outlives one test and builds the activity. It then keeps the startup log apart
 * and clears the shared log, so each test sees only its own calls. Tests use reflection on private
 * statics to switch the store to taking payment. They also advance the main looper by hand for
 * work that is posted or delayed.
 */
package com.unity3d.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The plug-in's jobs, started as the game starts and called as the game's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    /**
     * The message the plug-in sends to the game once remove_ad is paid for, as UnityPlayer logs
     * it: object GameEntry, method NoADS, empty argument.
     */
    private static final String NO_ADS = "GameEntry.NoADS()";
    private UnityPlayerActivity activity;
    private ViewGroup root;
    /**
     * Log lines written during onCreate, kept before the shared log is cleared, so
     * startSetsThePlugInGoing can still inspect them.
     */
    private List<ShadowLog.LogItem> startLog;

    @Before
    public void start() throws Exception {
        // A new process: the plug-in's and the store's state from the test before are gone.
        staticField(AppLovinSDK.class, "mInstance").set(null, null);
        // Back to false, so the store answers every purchase unpaid unless a test sets it again.
        staticField(BillingClient.class, "takesPayment").set(null, false);
        ((List<?>) staticField(BillingClient.class, "RECORD").get(null)).clear();
        // setup() takes the activity through onCreate, start and resume, so the plug-ins have
        // started before any test runs.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        root = activity.findViewById(android.R.id.content);
        // Copied, because ShadowLog.clear() on the next line empties the shared log.
        startLog = new ArrayList<>(ShadowLog.getLogs());
        ShadowLog.clear();
    }

    @Test
    public void startSetsThePlugInGoing() {
        // Content-root children are in the order added: engine view at 0, native-ad container at
        // 1, banner at 2. Both full-screen ads load once at start, with the emulated network
        // connected.
        assertSame(activity, UnityPlayerActivity.Instance);
        assertTrue(root.getChildAt(0) instanceof UnityPlayer);
        assertTrue(root.getChildAt(1) instanceof FrameLayout);
        assertTrue(root.getChildAt(2) instanceof MaxAdView);
        assertEquals(asList("build"), log(startLog, "BillingClient"));
        assertEquals(asList("setMediationProvider max", "initializeSdk"), log(startLog, "AppLovinSdk"));
        assertEquals(asList("loadAd YOUR_INTERSTITIAL_AD_UNIT_ID: loaded"), log(startLog, "MaxInterstitialAd"));
        assertEquals(asList("loadAd YOUR_REWARDED_AD_UNIT_ID: loaded"), log(startLog, "MaxRewardedAd"));
        assertEquals(asList("setExtraParameter ad_refresh_seconds=30"), log(startLog, "MaxNativeAdLoader"));
    }

    @Test
    public void paidRemoveAdSendsNoADS() throws Exception {
        // Set after start(), so the purchase made through noAds succeeds and goes on the store's
        // record.
        staticField(BillingClient.class, "takesPayment").set(null, true);
        AndroidPayForGooglePlay.Instance().noAds();
        assertEquals(asList(NO_ADS), log("Unity"));
    }

    @Test
    public void ownedItemIsRestoredThroughQueryPurchasesOnceConsumed() throws Exception {
        staticField(BillingClient.class, "takesPayment").set(null, true);
        AndroidPayForGooglePlay.Instance().noAds();
        AndroidPayForGooglePlay.Instance().noAds();
        AndroidPayForGooglePlay.Instance().queryPurchases();
        // Two purchase calls and a query must give exactly two NO_ADS messages. While a purchase
        // stays on record, the store answers a second buy with ITEM_ALREADY_OWNED, and only
        // consumeAsync removes it from the record.
        assertEquals(asList(NO_ADS, NO_ADS), log("Unity"));
    }

    @Test
    public void unpaidFlowAndUnknownProductSendNothing() {
        AndroidPayForGooglePlay.Instance().noAds();
        AndroidPayForGooglePlay.Instance().pay("gold");
        // takesPayment is false after start(), so the one flow launched, for remove_ad, ends
        // USER_CANCELED. gold is not in the store's catalogue, so no flow is launched for it, and
        // nothing reaches the game.
        assertEquals(asList("launchBillingFlow remove_ad: USER_CANCELED, unpaid"),
                log("BillingClient").stream().filter(m -> m.startsWith("launchBillingFlow")).collect(Collectors.toList()));
        assertEquals(asList(), log("Unity"));
    }

    @Test
    public void interstitialShowsThenLoadsTheNext() {
        // The show is logged first, then a reload straight after it, answered loaded because the
        // network is up.
        AppLovinSDK.Instance().showInterstitialAd();
        assertEquals(asList("showAd YOUR_INTERSTITIAL_AD_UNIT_ID", "loadAd YOUR_INTERSTITIAL_AD_UNIT_ID: loaded"),
                log("MaxInterstitialAd"));
    }

    @Test
    public void rewardedAdRewardsThenLoadsTheNext() {
        // The rewarded ad grants its reward during the show, and the plug-in passes that on as
        // GameEntry.RewardSucCallBack().
        AppLovinSDK.Instance().ShowRewardedAd();
        assertEquals(asList("GameEntry.RewardSucCallBack()"), log("Unity"));
        assertEquals(asList("showAd YOUR_REWARDED_AD_UNIT_ID", "loadAd YOUR_REWARDED_AD_UNIT_ID: loaded"),
                log("MaxRewardedAd"));
    }

    @Test
    public void failedLoadsRetryAfterDoublingDelaysUpTo64sResetByALoad() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network every load fails, yet the ads loaded at start can still each be
        // shown once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        showBothAds();
        // Each failed reload is retried after double the delay before, from 2 s up to 64 s; the
        // last two rounds show the delay stays capped at 64.
        for (int seconds : new int[] {2, 4, 8, 16, 32, 64, 64})
            assertBothRetryAfter(seconds);
        // Network back: the next retry, still 64 s away, loads both ads.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertBothRetryAfter(64);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        showBothAds();
        // Those successful loads reset the delay, so the next failure retries after 2 s again.
        assertBothRetryAfter(2);
        // The interstitial is not ready now, so showing it must not reach showAd (only the two
        // earlier shows are logged). It must instead end in another load attempt, which fails.
        AppLovinSDK.Instance().showInterstitialAd();
        List<String> interstitial = log("MaxInterstitialAd");
        assertEquals("loadAd YOUR_INTERSTITIAL_AD_UNIT_ID: failed, no network", interstitial.get(interstitial.size() - 1));
        assertEquals(2, interstitial.stream().filter(m -> m.startsWith("showAd")).count());
    }

    @Test
    public void bannerShowsAndHides() {
        // Index 2 is the banner, added to the content root after the native-ad container.
        View banner = root.getChildAt(2);
        AppLovinSDK.Instance().HideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        AppLovinSDK.Instance().ShowBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Hiding stops auto-refresh and showing restarts it, in that order.
        assertEquals(asList("stopAutoRefresh", "startAutoRefresh"), log("MaxAdView"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
        // Full width, with its height taken from the banner_height dimension.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_height), banner.getLayoutParams().height);
    }

    @Test
    public void nativeAdShowsOnWhiteAndHides() {
        ViewGroup container = (ViewGroup) root.getChildAt(1);
        // Showing takes effect without running the looper: the native view is already in the
        // container.
        AppLovinSDK.Instance().ShowNativeAd();
        assertTrue(container.getChildAt(0) instanceof MaxNativeAdView);
        assertEquals(Color.WHITE, ((ColorDrawable) container.getBackground()).getColor());
        AppLovinSDK.Instance().HideNativeAd();
        // Runs work posted to the main looper, so a posted hide has taken effect before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        // Hidden means a fully transparent background, alpha 0, instead of white.
        assertEquals(0, Color.alpha(((ColorDrawable) container.getBackground()).getColor()));
        // Entry 0 is the native loadAd and entry 1 the destroy of that ad; the startup
        // setExtraParameter line was cleared in start().
        assertTrue(log("MaxNativeAdLoader").get(1).startsWith("destroy "));
    }

    @Test
    public void nextNativeAdDestroysThePreviousAndHideWithNoneShownDoesNothing() {
        ViewGroup container = (ViewGroup) root.getChildAt(1);
        AppLovinSDK.Instance().HideNativeAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding with nothing shown must neither load nor destroy anything.
        assertEquals(asList(), log("MaxNativeAdLoader"));
        AppLovinSDK.Instance().ShowNativeAd();
        View first = container.getChildAt(0);
        AppLovinSDK.Instance().ShowNativeAd();
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
        List<String> loader = log("MaxNativeAdLoader");
        // The last space-separated word of a loadAd line is the ad object's toString, class name
        // then @ and a hash. That word matches the one the later destroy line logs for the same
        // ad.
        String firstAd = loader.get(0).substring(loader.get(0).lastIndexOf(' ') + 1);
        // Entries run: first loadAd, second loadAd, then destroy of the first, so the previous ad
        // is destroyed only after the next one has loaded.
        assertEquals("destroy " + firstAd, loader.get(2));
    }

    private static void showBothAds() {
        AppLovinSDK.Instance().showInterstitialAd();
        AppLovinSDK.Instance().ShowRewardedAd();
    }

    /**
     * Checks that both ad types reload exactly at the delay. For 2 s: after 1999 ms there are no
     * new loadAd lines, and after 1 ms more exactly two (interstitial and rewarded).
     */
    private static void assertBothRetryAfter(int seconds) {
        long loads = loads();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 1));
        assertEquals(loads, loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(loads + 2, loads());
    }

    /**
     * Counts loadAd lines under every tag, across the whole shared log.
     */
    private static long loads() {
        return ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith("loadAd")).count();
    }

    private static List<String> log(String tag) {
        return log(ShadowLog.getLogs(), tag);
    }

    private static List<String> log(List<ShadowLog.LogItem> items, String tag) {
        return items.stream().filter(item -> item.tag.equals(tag)).map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * setAccessible lets the tests read and write private static fields such as takesPayment and
     * mInstance.
     */
    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
