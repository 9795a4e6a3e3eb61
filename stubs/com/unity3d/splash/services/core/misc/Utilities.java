// Stand-in for the Unity engine's Utilities (Unity is a host program that is not rebuilt):
// runOnUiThread posts the work to the main looper.
package com.unity3d.splash.services.core.misc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Utilities {
    public static void runOnUiThread(Runnable runnable) {
        Log.i("Utilities", "runOnUiThread");
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
