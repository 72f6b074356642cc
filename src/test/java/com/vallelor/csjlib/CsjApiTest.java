/*
 * Checks CsjApi's static calls under Robolectric, with the stub ad SDK and UnityPlayer behind
 * them. Each test clears CsjApi's static state and installs a fresh Activity. It then makes calls
 * and idles the main looper, so the loads and shows that the stubs post get to run. Messages for
 * the game go through UnityPlayer.UnitySendMessage, which logs them under the listener's name, so
 * the tests read them back from ShadowLog. A return of 0 means the call was taken and -1 that it
 * was refused.
 */
package com.vallelor.csjlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsjApiTest {
    /**
     * Passed to InitSdk as the game object and its method; the UnityPlayer stub logs each message
     * under this tag as "OnAdEvent: " plus the message.
     */
    private static final String LISTENER = "AdListener";
    private static final String METHOD = "OnAdEvent";

    private Activity activity;

    /** CsjApi's state lives in statics for the life of the process: each test starts from none. */
    @Before
    public void setUp() throws Exception {
        // All non-final fields must be static, since set(null, ...) has no instance, and none may
        // be primitive, since null cannot be unboxed into one.
        for (Field field : CsjApi.class.getDeclaredFields()) {
            if (Modifier.isFinal(field.getModifiers())) continue;
            field.setAccessible(true);
            field.set(null, field.getType() == Boolean.class ? Boolean.FALSE : null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Runs every task now queued on the main looper; the stub SDK answers loads and plays shows in
     * posted tasks, so without this no event arrives.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages that reached the listener's method, in order. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LISTENER)) {
            // Cuts the "OnAdEvent: " prefix, so OnAdEvent: {"evt":"loadSuncess"} becomes
            // {"evt":"loadSuncess"}.
            events.add(item.msg.substring((METHOD + ": ").length()));
        }
        return events;
    }

    private static String lastEvent() {
        List<String> events = events();
        return events.get(events.size() - 1);
    }

    private static void init() {
        CsjApi.InitSdk("app", "game", LISTENER, METHOD);
        idle();
    }

    @Test
    public void initSdkLetsRewardLoadsThrough() {
        init();
        assertEquals(0, CsjApi.LoadRewardAd("reward", 1080, 1920, "p"));
    }

    @Test
    public void rewardAdLoadsThenShowsAndRewards() {
        init();
        CsjApi.LoadRewardAd("reward", 1080, 1920, "p");
        idle();
        assertEquals("[{\"evt\":\"loadSuncess\"}]", events().toString());
        assertEquals(0, CsjApi.IsRewardAdReady());

        assertEquals(0, CsjApi.ShowRewardAd("level-3"));
        idle();
        // The payload given to ShowRewardAd comes back in the close event, and the ad is spent
        // once it closes.
        assertEquals("{\"evt\":\"adClose\",\"rewared\":true,\"payload\":\"level-3\"}", lastEvent());
        assertEquals(-1, CsjApi.IsRewardAdReady());
    }

    @Test
    public void fullscreenAdLoadsSilentlyThenShows() {
        init();
        CsjApi.LoadFullscreen("full", 1080, 1920);
        idle();
        // Unlike a reward load, a fullscreen load that succeeds sends nothing; only its failure is
        // reported.
        assertTrue(events().isEmpty());
        assertEquals(0, CsjApi.IsFullscreenReady());

        assertEquals(0, CsjApi.ShowFullscreen("menu"));
        idle();
        assertEquals("[{\"evt\":\"adClose\",\"isFullscreen\":true,\"payload\":\"menu\"}]", events().toString());
        assertEquals(-1, CsjApi.IsFullscreenReady());
    }

    @Test
    public void permissionRequestAsksForThoseNotGranted() {
        // With READ_PHONE_STATE granted, the stub manager asks only for the other two, in the
        // order of its own list.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CsjApi.requestPermissionIfNecessary();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rewardCallsWaitForInitAndASecondInitKeepsTheFirstListener() {
        assertEquals(-1, CsjApi.LoadRewardAd("reward", 1080, 1920, "p"));
        assertEquals(-1, CsjApi.IsRewardAdReady());
        assertEquals(-1, CsjApi.ShowRewardAd("p"));

        init();
        // This second InitSdk names another listener, yet the later load's one event still reaches
        // AdListener.
        CsjApi.InitSdk("app", "game", "OtherListener", METHOD);
        idle();
        CsjApi.LoadRewardAd("reward", 1080, 1920, "p");
        idle();
        assertEquals(1, events().size());
        assertTrue(ShadowLog.getLogsForTag("OtherListener").isEmpty());
    }

    @Test
    public void aSecondLoadIsRefusedWhileOneIsPendingOrHeld() {
        init();
        assertEquals(0, CsjApi.LoadRewardAd("reward", 1080, 1920, "p"));
        // A pending reward load does not block a fullscreen load; each kind has its own slot.
        assertEquals(0, CsjApi.LoadFullscreen("full", 1080, 1920));
        assertEquals(-1, CsjApi.LoadRewardAd("reward", 1080, 1920, "p"));
        assertEquals(-1, CsjApi.LoadFullscreen("full", 1080, 1920));
        idle();
        // Once loaded, the held ad keeps its slot, so loads are still refused.
        assertEquals(-1, CsjApi.LoadRewardAd("reward", 1080, 1920, "p"));
        assertEquals(-1, CsjApi.LoadFullscreen("full", 1080, 1920));
    }

    @Test
    public void aFailedLoadIsReportedAndFreesTheSlot() throws Exception {
        init();
        // An empty code id makes the stub loader call onError with a nonzero code and a message;
        // the load's payload comes back.
        CsjApi.LoadRewardAd("", 1080, 1920, "p");
        idle();
        JSONObject failed = new JSONObject(lastEvent());
        assertEquals("loadFailed", failed.getString("evt"));
        assertTrue(failed.getInt("errorCode") != 0 && !failed.getString("errorMsg").isEmpty());
        assertEquals("p", failed.getString("payload"));
        assertEquals(0, CsjApi.LoadRewardAd("reward", 1080, 1920, "p"));

        CsjApi.LoadFullscreen("", 1080, 1920);
        idle();
        // A fullscreen failure carries neither the error code nor a payload.
        assertEquals("{\"evt\":\"loadFailed\",\"isFullscreen\":true}", lastEvent());
        assertEquals(0, CsjApi.LoadFullscreen("full", 1080, 1920));
    }

    @Test
    public void showIsRefusedWithoutAnAdOrWhileOnePlaysAndACloseFreesTheSlot() {
        init();
        assertEquals(-1, CsjApi.ShowRewardAd("p"));
        assertEquals(-1, CsjApi.ShowFullscreen("p"));
        CsjApi.LoadRewardAd("reward", 1080, 1920, "p");
        CsjApi.LoadFullscreen("full", 1080, 1920);
        idle();

        assertEquals(0, CsjApi.ShowRewardAd("p"));
        assertEquals(0, CsjApi.ShowFullscreen("p"));
        // A second show of the same kind is refused while the first still plays, before the looper
        // runs its close.
        assertEquals(-1, CsjApi.ShowRewardAd("p"));
        assertEquals(-1, CsjApi.ShowFullscreen("p"));
        idle();
        assertEquals(0, CsjApi.LoadRewardAd("reward", 1080, 1920, "p"));
        assertEquals(0, CsjApi.LoadFullscreen("full", 1080, 1920));
    }
}
