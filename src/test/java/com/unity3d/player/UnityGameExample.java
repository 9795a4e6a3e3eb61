/*
 * Launches the activity, replays each whitespace-separated call against the named plug-in, and
 * prints what the screen holds afterwards.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's scripts: launches the game, then makes the calls given in the property calls,
 * by name as Unity does ("Class.method", or "Class.method:argument"), and prints the log and the
 * views under the content root.
 * mvn -q test -Dtest=UnityGameExample -Dcalls="AppLovinSDK.ShowBanner AndroidPayForGooglePlay.pay:remove_ad"
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void play() throws Exception {
        // Prints every log line as it is written, so each line follows the "> call" echo that
        // caused it.
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // An unset or blank property splits to one empty string, which the next check skips.
        for (String call : System.getProperty("calls", "").trim().split("\\s+")) {
            if (call.isEmpty())
                continue;
            System.out.println("> " + call);
            // Splits on the first two dots or colons. "AndroidPayForGooglePlay.pay:remove_ad"
            // gives class, method and argument, "AppLovinSDK.ShowBanner" gives two parts, and any
            // further separator stays in the argument.
            String[] parts = call.split("[.:]", 3);
            Class<?> plugin = Class.forName("com.unity3d.player." + parts[0]);
            // Each named class needs a static no-argument Instance() returning the plug-in object
            // that the method is then called on.
            Object instance = plugin.getMethod("Instance").invoke(null);
            // A third part selects a method taking one String; otherwise the method must take no
            // arguments.
            if (parts.length == 3)
                plugin.getMethod(parts[1], String.class).invoke(instance, parts[2]);
            else
                plugin.getMethod(parts[1]).invoke(instance);
            // Runs what the call posted to the main looper before the next call is made.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            // One line per content-root child; background is the ColorDrawable colour as eight hex
            // digits, alpha first, such as ffffffff for opaque white.
            System.out.println("view " + view.getClass().getSimpleName()
                    + " visibility=" + (view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible")
                    + " height=" + view.getHeight()
                    + " background=" + (view.getBackground() instanceof ColorDrawable
                            ? String.format("%08x", ((ColorDrawable) view.getBackground()).getColor()) : "none")
                    + " children=" + (view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0));
        }
    }
}
