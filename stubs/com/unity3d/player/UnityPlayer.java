// Stand-in for the Unity engine's player (Unity is a host program that is not rebuilt): a plain
// view where the game would be drawn; a message to the game's scripts is logged under the tag Unity.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity calls the named object's method.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
