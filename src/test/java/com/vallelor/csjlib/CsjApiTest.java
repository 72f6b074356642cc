package com.vallelor.csjlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
    private static final String LISTENER = "AdListener";
    private static final String METHOD = "OnAdEvent";

    private Activity activity;

    /** CsjApi's state lives in statics for the life of the process: each test starts from none. */
    @Before
    public void setUp() throws Exception {
        for (Field field : CsjApi.class.getDeclaredFields()) {
            if (Modifier.isFinal(field.getModifiers())) continue;
            field.setAccessible(true);
            field.set(null, field.getType() == Boolean.class ? Boolean.FALSE : null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON messages that reached the listener given at init, in order. */
    private static List<JSONObject> events() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LISTENER)) {
            events.add(new JSONObject(item.msg.substring((METHOD + ": ").length())));
        }
        return events;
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
}
