/*
 * Runs CsjApi once through a whole session of both ad kinds, as a game would, with each message
 * echoed to standard output so returns and events print interleaved.
 */
package com.vallelor.csjlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part, as a game calls the plugin: `mvn -B -q test -Dtest=UnityExample` prints each
 * call's return and each message that reaches UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playAsAGame() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this stream Robolectric only keeps log lines in memory, and the UnitySendMessage
        // stub's messages would not print.
        ShadowLog.stream = System.out;

        CsjApi.InitSdk("5001121", "Example game", "AdListener", "OnAdEvent");
        // Each frame() lets the stub SDK's posted answers run, so a call's events print before the
        // next call.
        frame();
        print("LoadRewardAd", CsjApi.LoadRewardAd("945000001", 1080, 1920, "level-3"));
        frame();
        print("IsRewardAdReady", CsjApi.IsRewardAdReady());
        print("ShowRewardAd", CsjApi.ShowRewardAd("level-3"));
        frame();
        print("LoadFullscreen", CsjApi.LoadFullscreen("945000002", 1080, 1920));
        frame();
        print("IsFullscreenReady", CsjApi.IsFullscreenReady());
        print("ShowFullscreen", CsjApi.ShowFullscreen("menu"));
        frame();
        CsjApi.requestPermissionIfNecessary();
        // No permission is granted in this fresh activity, so the stub manager asks for all three
        // of its permissions.
        String[] asked = shadowOf(UnityPlayer.currentActivity).getLastRequestedPermission().requestedPermissions;
        System.out.println("requestPermissionIfNecessary asked for " + String.join(", ", asked));
    }

    /** Lets the main looper run, as it does between Unity's frames. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String call, int result) {
        System.out.println(call + " returned " + result);
    }
}
