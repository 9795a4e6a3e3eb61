/*
 * Builds the screen and starts the plug-ins once per activity creation, billing before ads.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The game's start: shows the engine's view, lays the container for native ads over it and sets
 * the plug-in going.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * Set on each onCreate, so it holds the activity created last.
     */
    public static UnityPlayerActivity Instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        setContentView(new UnityPlayer(this));
        FrameLayout nativeAdContainer = new FrameLayout(this);
        // Added after the engine's view, so it lies over that view at full size.
        addContentView(nativeAdContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AndroidPayForGooglePlay.Instance().InitPay();
        AppLovinSDK.Instance().initSDK(nativeAdContainer);
    }
}
