// Stand-in for the AppLovin MAX ad SDK and its ad service, which are not rebuilt (see README).
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        // A new object per call here; the SDK returns one shared instance.
        return new AppLovinSdk();
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i("AppLovinSdk", "setMediationProvider " + mediationProvider);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initializeSdk");
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
