// Plain stand-in for Unity's player, which a game's Android build provides: it holds the activity
// that Unity runs in and hands each message for the game to the Android log, under the game
// object's name as tag, where a reader sees it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(gameObject, method + ": " + message);
    }
}
