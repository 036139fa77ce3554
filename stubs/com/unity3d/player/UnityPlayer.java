// Plain stand-in for Unity's player, which only a Unity game brings: the members the plugin calls.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Logs each message under the tag "Unity" as {@code <gameObject>.<methodName>: <message>}. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Real Unity calls the method instead.
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
