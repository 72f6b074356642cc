// Plain stand-in for the ad SDK's entry point (an ad service, not rebuilt). init marks the SDK as
// ready; until it has run, every load fails.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static boolean inited;
    private static final TTAdManager manager = new TTAdManager();

    /**
     * Context and config are ignored here.
     */
    public static void init(Context context, TTAdConfig config) {
        inited = true;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
