// Plain stand-in for a loaded reward video ad. Showing it plays it through on the main looper and
// verifies the reward that its slot names.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in shows no download bar. */
    public void setShowDownLoadBar(boolean show) {
    }

    /**
     * The activity is ignored and nothing is shown; the reward always verifies, and skip, error
     * and bar-click callbacks never fire.
     */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener shown = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            shown.onAdShow();
            shown.onVideoComplete();
            shown.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            shown.onAdClose();
        });
    }
}
