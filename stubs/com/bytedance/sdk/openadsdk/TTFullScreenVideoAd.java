// Plain stand-in for a loaded fullscreen video ad. Showing it plays it through on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in shows no download bar. */
    public void setShowDownLoadBar(boolean show) {
    }

    /**
     * The activity is ignored and nothing is shown; skip and bar-click callbacks never fire.
     */
    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener shown = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            shown.onAdShow();
            shown.onVideoComplete();
            shown.onAdClose();
        });
    }
}
