// Plain stand-in for the ad SDK's loader. No network: a load answers later on the main looper, as
// a network answer would arrive, with an ad when the SDK is initialized and the slot has a code id,
// and with an error that says which of the two is missing otherwise.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    private static final int ERROR_NOT_INITED = 1;
    private static final int ERROR_NO_CODE_ID = 2;
    private static final String[] ERROR_MESSAGES = {
            null, "stand-in: TTAdSdk.init has not run", "stand-in: the AdSlot's code id is empty"};

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    private static int error(AdSlot slot) {
        if (!TTAdSdk.inited) return ERROR_NOT_INITED;
        return TextUtils.isEmpty(slot.codeId) ? ERROR_NO_CODE_ID : 0;
    }

    /**
     * Only the load callback or onError runs; unlike the SDK, this stub never calls
     * onRewardVideoCached, nor onFullScreenVideoCached below.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int error = error(slot);
            if (error != 0) listener.onError(error, ERROR_MESSAGES[error]);
            else listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int error = error(slot);
            if (error != 0) listener.onError(error, ERROR_MESSAGES[error]);
            else listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        });
    }
}
