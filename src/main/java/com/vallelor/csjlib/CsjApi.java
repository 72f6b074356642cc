/*
 * Bridges a Unity game to the TTAdSdk ad SDK for rewarded and full-screen video ads, reporting
 * results back to Unity as JSON strings through UnityPlayer.UnitySendMessage. Every entry point is
 * static and shares one set of flags and held-ad references guarded by _lock, because Unity calls
 * and SDK callbacks can arrive on different threads. Each ad kind moves through loading, ready (ad
 * held), playing, and back to idle when the ad is closed. Callers must run InitSdk first, then
 * Load, optionally poll IsReady, then Show; Load and Show return 0 when accepted and -1 when the
 * current state rejects them.
 */
package com.vallelor.csjlib;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class CsjApi {
    
    /**
     * Becomes true only once _InitSdk has run; LoadRewardAd, IsRewardAdReady and ShowRewardAd
     * refuse to act while it is false.
     */
    static private Boolean _inited = false;
    /**
     * Created lazily on first use and bound to whichever Unity activity is current at that moment.
     */
    static private TTAdNative _adNative = null;
    
    /**
     * A reward ad may be loaded only while all three of these fields are idle (null and false).
     * The cycle is loading, then ad held, then playing, and back to idle on close.
     */
    static private TTRewardVideoAd _currRewardAd = null;
    static private Boolean _isRewardLoading = false;
    static private Boolean _isRewardPlaying = false;
    
    /**
     * Same load, hold and play cycle as the reward fields, tracked separately so a reward ad and a
     * full-screen ad can each be in progress at once.
     */
    static private Boolean _fullscreenLoading = false;
    static private Boolean _fullscreenPlaying = false;
    static private TTFullScreenVideoAd _currFullscreen = null;
    
    /**
     * Guards every flag and held-ad field above; SDK callbacks take it again before touching
     * state.
     */
    static private final Object _lock = new Object();
    
    /**
     * Unity object and method names that receive every JSON event; set once by the first
     * successful init.
     */
    static private String _listenerName;
    static private String _listenerMethodName;
    
    /**
     * Not locked itself; both callers in this class invoke it while already holding _lock.
     */
    static private TTAdNative GetAdNative(){
        if(null == _adNative){
            _adNative = TTAdSdk.getAdManager().createAdNative(UnityPlayer.currentActivity);
        }
        return _adNative;
    }
    
    /**
     * Only posts the work to the UI thread and returns at once. Until that runnable runs, _inited
     * is still false, so a LoadRewardAd issued immediately afterwards can get -1.
     */
    public static void InitSdk(String appId, String appName, String listenerName, String listenerMethodName) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CsjApi._InitSdk(appId, appName, listenerName, listenerMethodName);
            }
        });
    }
    
    /**
     * Runs on the UI thread. Any call after the first returns early, so later listener names are
     * ignored.
     */
    private static void _InitSdk(String appId, String appName, String listenerName, String listenerMethodName) {
        synchronized (_lock){
            if(_inited) return;
            _listenerName = listenerName;
            _listenerMethodName = listenerMethodName;
            TTAdSdk.init(UnityPlayer.currentActivity, new TTAdConfig.Builder()
                    .appId(appId)//必选参数
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView, 可选参数，默认是SurfaceView
                    .appName(appName)
                    .titleBarTheme(1) //标题栏主题
                    .allowShowNotify(true) //默认是否允许SDK展示通知栏提示，可选参数
                    .allowShowPageWhenScreenLock(true) //默认是否允许SDK展示锁屏Activity页面，可选参数
                    .debug(false) //Debug开关，默认false。可选参数
                    .directDownloadNetworkType(3, 5, 4) //允许直接下载的网络类型，可选参数
                    .supportMultiProcess(false)//是否支持多进程，可选参数
                    .build());
            // Set only after TTAdSdk.init returns; if init throws, the flag stays false and a
            // later call may try again.
            _inited = true;
        }
    }
    
    /**
     * Returns 0 when a load request was issued and -1 when not initialised or when a reward ad is
     * already loading, playing or held. The outcome arrives later as a Unity event; the payload is
     * echoed back only in the failure event.
     */
    public static int LoadRewardAd(String codeId, int width, int height, String payload) {
        synchronized (_lock){
            // Example: after a load has succeeded and the ad has not yet been shown and closed,
            // _currRewardAd is non-null, so a second call returns -1 instead of replacing the held
            // ad.
            if(!_inited || _isRewardLoading || _isRewardPlaying || null != _currRewardAd) return -1;
            _isRewardLoading = true;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("ad") //奖励的名称
                    .setRewardAmount(1)  //奖励的数量
                    .setUserID("dlu")//用户id,必传参数
                    .setImageAcceptedSize(width, height)//图片宽高
                    .setOrientation(1)
                    .build();
            // Called inside _lock, so the SDK request starts with _isRewardLoading already true
            // and the callbacks below can check it.
            GetAdNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    synchronized (_lock){
                        // Ignores an error that arrives once loading is no longer marked, so at
                        // most one failure event is sent per load.
                        if(!_isRewardLoading) return;
                        _isRewardLoading = false;
                        JSONObject retobj = new JSONObject();
                        try {
                            retobj.put("evt", "loadFailed");
                            retobj.put("errorCode", code);
                            retobj.put("errorMsg", message);
                            retobj.put("payload", payload);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent while still holding _lock, so the state change and the event stay
                        // in step.
                        UnityPlayer.UnitySendMessage(_listenerName, _listenerMethodName, retobj.toString());
                    }
                }
    
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                    synchronized (_lock){
                        // The ad is stored only if a load is still marked as in progress; the
                        // success event below is sent either way, outside the lock.
                        if(_isRewardLoading){
                            _isRewardLoading = false;
                            _currRewardAd = rewardVideoAd;
                        }
                    }
                    JSONObject retobj = new JSONObject();
                    try {
                        // Unity-side handlers must match this event string exactly as written.
                        retobj.put("evt", "loadSuncess");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(_listenerName, _listenerMethodName, retobj.toString());
                }
    
                @Override
                public void onRewardVideoCached() {
        
                }
            });
            // 0 means only that the request started, not that an ad is available.
            return 0;
        }
    }
    
    /**
     * Returns 0 whenever an ad is held. Because _currRewardAd is cleared only in onAdClose, this
     * stays 0 during playback too.
     */
    public static int IsRewardAdReady(){
        synchronized (_lock){
            if(!_inited || null == _currRewardAd) return -1;
            return 0;
        }
    }
    
    /**
     * Marks playback under the lock and then shows the ad on the UI thread, returning 0 before the
     * ad appears. The payload comes back in the adClose event.
     */
    public static int ShowRewardAd(String payload) {
        synchronized (_lock){
            if(!_inited || null == _currRewardAd || _isRewardPlaying){
                return -1;
            }
            _isRewardPlaying = true;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is attached just before showing, so each show gets a fresh
                    // listener with its own reward flag.
                    _currRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                
                        @Override
                        public void onAdShow() {
                    
                        }
                
                        @Override
                        public void onAdVideoBarClick() {
                    
                        }
                
                        // Per-show reward result, starting false; the callbacks below change it
                        // and onAdClose reports it.
                        private boolean mIsRewarded = false;
                
                        @Override
                        public void onAdClose() {
                            synchronized (_lock){
                                // A close with no play in progress is dropped, so adClose is sent
                                // at most once per show.
                                if(!_isRewardPlaying) return;
                        
                                _isRewardPlaying = false;
                                if(null != _currRewardAd){
                                    // Clearing the held ad returns the reward cycle to idle, which
                                    // lets the next LoadRewardAd succeed.
                                    _currRewardAd = null;
                                }
                                JSONObject retobj = new JSONObject();
                                try {
                                    retobj.put("evt", "adClose");
                                    // The key is spelled exactly as Unity reads it and carries the
                                    // final value of mIsRewarded.
                                    retobj.put("rewared", mIsRewarded);
                                    retobj.put("payload", payload);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnityPlayer.UnitySendMessage(_listenerName, _listenerMethodName, retobj.toString());
                            }
                        }
                
                        @Override
                        public void onVideoComplete() {
                            synchronized (_lock){
                                if(!_isRewardPlaying) return;
                        
                                // Watching to the end counts as rewarded even if no verification
                                // callback arrives.
                                mIsRewarded = true;
                            }
                        }
                
                        @Override
                        public void onVideoError() {
                    
                        }
                
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            synchronized (_lock){
                                if(!_isRewardPlaying) return;
                        
                                // A false verification leaves any earlier true value in place.
                                if (rewardVerify) {
                                    mIsRewarded = true;
                                }
                            }
                        }
                
                        @Override
                        public void onSkippedVideo() {
                            synchronized (_lock){
                                if(!_isRewardPlaying) return;
                        
                                // Skipping clears the reward whatever came before. Example:
                                // onRewardVerify(true) followed by onSkippedVideo leads onAdClose
                                // to report false.
                                mIsRewarded = false;
                            }
                        }
               
                    });
                    _currRewardAd.setShowDownLoadBar(true);
                    // Shows the ad against the current Unity activity; results come only through
                    // the listener set above.
                    _currRewardAd.showRewardVideoAd(UnityPlayer.currentActivity);
                }
            });
            return 0;
        }
    }
    
    /**
     * Same gating as LoadRewardAd but without the _inited check and without a payload. A
     * successful load sends no Unity event, so callers learn readiness by polling
     * IsFullscreenReady.
     */
    public static int LoadFullscreen(String codeId, int width, int height) {
        synchronized (_lock){
            if(_fullscreenLoading || _fullscreenPlaying || null != _currFullscreen) return -1;
            _fullscreenLoading = true;
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .setOrientation(1)
                    .build();
            GetAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    synchronized (_lock){
                        if(!_fullscreenLoading) return;
                        _fullscreenLoading = false;
                        JSONObject retobj = new JSONObject();
                        try {
                            retobj.put("evt", "loadFailed");
                            // Marks the event as full-screen, because both ad kinds share the same
                            // event names and listener.
                            retobj.put("isFullscreen", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnityPlayer.UnitySendMessage(_listenerName, _listenerMethodName, retobj.toString());
                    }
                }
    
                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    synchronized (_lock){
                        // A load callback that arrives once loading is no longer marked is dropped
                        // without storing the ad.
                        if(!_fullscreenLoading) return;
                        _fullscreenLoading = false;
                        _currFullscreen = ad;
                    }
                }
    
                @Override
                public void onFullScreenVideoCached() {

                }
            });
            return 0;
        }
    }
    
    /**
     * Returns 0 while a full-screen ad is held, including during playback, since the ad is cleared
     * only on close.
     */
    public static int IsFullscreenReady(){
        synchronized (_lock) {
            if(null == _currFullscreen) return -1;
            return 0;
        }
    }
    
    /**
     * Returns -1 if no ad is held or one is already playing; otherwise marks playback and shows
     * the ad on the UI thread.
     */
    public static int ShowFullscreen(String payload) {
        synchronized (_lock){
            if(null == _currFullscreen || _fullscreenPlaying){
                return -1;
            }
            _fullscreenPlaying = true;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _currFullscreen.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                
                        @Override
                        public void onAdShow() {
                    
                        }
                
                        @Override
                        public void onAdVideoBarClick() {
                    
                        }
                
                        @Override
                        public void onAdClose() {
                            synchronized (_lock){
                                // Clearing the flag and the held ad together returns the
                                // full-screen cycle to idle and makes repeated closes no-ops.
                                if(!_fullscreenPlaying) return;
                                _fullscreenPlaying = false;
                                _currFullscreen =  null;
                                JSONObject retobj = new JSONObject();
                                try {
                                    retobj.put("evt", "adClose");
                                    retobj.put("isFullscreen", true);
                                    retobj.put("payload", payload);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnityPlayer.UnitySendMessage(_listenerName, _listenerMethodName, retobj.toString());
                            }
                        }
                
                        @Override
                        public void onVideoComplete() {
                    
                        }
                
                        @Override
                        public void onSkippedVideo() {
                    
                        }
               
                    });
                    _currFullscreen.setShowDownLoadBar(true);
                    _currFullscreen.showFullScreenVideoAd(UnityPlayer.currentActivity);
                }
            });
            return 0;
        }
    }
    
    /**
     * Forwards to the SDK with the current Unity activity on the calling thread, taking neither
     * _lock nor the _inited check.
     */
    public static void requestPermissionIfNecessary(){
        TTAdSdk.getAdManager().requestPermissionIfNecessary(UnityPlayer.currentActivity);
    }
    
}
