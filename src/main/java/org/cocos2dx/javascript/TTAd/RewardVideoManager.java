/*
 * Loads and shows two kinds of video ads, rewarded and full-screen, through the ad SDK, and
 * reports each ad event to the game's JavaScript through the Cocos bridge. init stores the context
 * and activity and creates the native ad loader, so it must run before any load or play call. Each
 * load call builds an AdSlot and requests an ad; the load callback stores the ad in a static field
 * and attaches interaction and download listeners. The play calls later show whatever ad that
 * field holds, on the UI thread. All state is static, so the singleton and the static methods
 * share it.
 */
package org.cocos2dx.javascript.TTAd;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Holds no instance state; the instance exists so init can be called on an object, while every
 * other member is static.
 */
public class RewardVideoManager {
    private static RewardVideoManager mInstance = null;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RewardVideoManager getInstance() {
        if(null == mInstance) mInstance = new RewardVideoManager();
        return mInstance;
    }

    /**
     * Null until init runs; init assigns it before calling getContext, which depends on it.
     */
    private static Context mainActiveContext = null;
    /**
     * Native ad loader built in init; both load methods dereference it, so calling them before
     * init throws NullPointerException.
     */
    private static TTAdNative mTTAdNative = null;
    /**
     * Reward ad from the latest successful load. It is null until one arrives, which makes
     * playVideoAd do nothing, and each new load replaces it.
     */
    private static TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * Full-screen ad from the latest successful load, with the same null and replacement rules as
     * the reward ad.
     */
    private static TTFullScreenVideoAd mttFullVideoAd = null;

    /**
     * Activity used to post work to the UI thread for showing ads and to the GL thread for script
     * callbacks; it is also passed to the show calls.
     */
    private static AppActivity mainActive = null;

    private static int errorCode;

    /**
     * Shared by the download listeners of both ad types. It becomes true once an active download
     * has been logged and is reset to false when the SDK reports idle, so the downloading message
     * is logged once per active stretch rather than on every progress callback.
     */
    private static boolean mHasShowDownloadActive = false;

    /**
     * Must run before any load or play call. The context field is assigned first because the next
     * lines read it through getContext. The loader is built from the application context, and the
     * permission request goes through the holder's shared manager.
     */
    public void init(Context context, AppActivity activity) {
        mainActiveContext = context;
        mainActive = activity;
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(getContext());
        mTTAdNative = ttAdManager.createAdNative(getContext().getApplicationContext());
    }

    public static Context getContext() {
        return mainActiveContext;
    }

    /**
     * Starts an asynchronous reward-ad load for the fixed code id and returns at once; the outcome
     * reaches script only through the listener callbacks in loadRewardAd. orientation goes
     * straight into the AdSlot.
     */
    public static void loadAd(int orientation){
        String codeId = "YOUR_REWARD_VIDEO_CODE_ID";
        Log.d("RewardVideoManager","loadAd");
        loadRewardAd(codeId, orientation);
    }

    /**
     * Shows the stored reward ad on the UI thread. If no ad has loaded yet, it returns without any
     * callback to script, so script should wait for jsCallbackAdLoadFinish before calling it.
     */
    public static void playVideoAd(){
        Log.d("RewardVideoManager","playVideoAd");

        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the runnable executes on the UI thread, so it sees the
                // field as it is at that moment.
                if(mttRewardVideoAd == null){
                    return;
                }
                mttRewardVideoAd.showRewardVideoAd(mainActive);
            }
        });
    }

    /**
     * Same flow as loadAd, but for a full-screen ad; its results go to the aft.ttAdManager script
     * object instead of global jsCallback functions.
     */
    public static void loadFullAd(int orientation){
        String codeId = "YOUR_FULL_SCREEN_VIDEO_CODE_ID";
        Log.d("TTFullScreenVideo","loadAd");
        loadFullScreenAd(codeId, orientation);
    }

    /**
     * Like playVideoAd, it does nothing and tells script nothing when no full-screen ad has
     * loaded.
     */
    public static void playFullVideoAd(){
        Log.d("TTFullScreenVideo","playFullVideoAd");

        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mttFullVideoAd == null){
                    return;
                }
                mttFullVideoAd.showFullScreenVideoAd(mainActive);
            }
        });
    }

    /**
     * Requests a reward ad whose slot carries a reward name, an amount of 3, a user id, media
     * extra and a 1080 by 1920 accepted image size. A successful load stores the ad and wires its
     * listeners but tells script nothing; script learns of readiness from onRewardVideoCached and
     * of failure from onError.
     */
    private static void loadRewardAd(String codeId, int orientation) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("RewardVideoManager","loadRewardVideoAd onError : "+ message +" code :"+code);
                // errorCode is one static field shared with full-screen loads, so the runnable
                // reports this callback's own code instead of reading that field later.
                errorCode = code;
                // evalString is run on the GL thread, where the Cocos script engine runs, so every
                // script callback is posted there rather than called from wherever the SDK invokes
                // this listener.
                mainActive.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // code is an int, so the concatenation yields a numeric script argument;
                        // for example, code 5 gives jsCallbackAdLoadError(5).
                        Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdLoadError("+code+")");
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("RewardVideoManager","rewardVideoAd video cached : ");
                // Fires when the video material is ready to play; this is the signal script should
                // wait for before calling playVideoAd.
                mainActive.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdLoadFinish()");
                    }
                });
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("RewardVideoManager","rewardVideoAd loaded");
                // Replaces any earlier reward ad, and the listeners attached below then belong to
                // the new one.
                mttRewardVideoAd = ad;
                // Each interaction event maps to one global script function: show to
                // jsCallbackAdDidStart, bar click to jsCallbackAdBarClick, close to
                // jsCallbackAdDidClose, video end to jsCallbackAdDidSucceed, video error to
                // jsCallbackAdDidError, and verification to jsCallbackAdRewardVerify.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("RewardVideoManager","rewardVideoAd show");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdDidStart()");
                            }
                        });
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("RewardVideoManager","rewardVideoAd bar click");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdBarClick()");
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("RewardVideoManager","rewardVideoAd close");
                        // Close reaches script 200 ms after the SDK callback: a timer thread runs
                        // first and then posts the script call to the GL thread.
                        final Timer timer = new Timer();
                        TimerTask job = new TimerTask() {
                            @Override
                            public void run() {
                                mainActive.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdDidClose()");
                                    }
                                });
                                timer.cancel();
                            }
                        };
                        // Each close creates a new Timer for this single delayed task, and the task
                        // cancels it so that its thread ends.
                        timer.schedule(job,200);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("RewardVideoManager","rewardVideoAd complete");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Success here means the video played to the end; reward
                                // verification is reported separately through onRewardVerify.
                                Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdDidSucceed()");
                            }
                        });
                    }

                    @Override
                    public void onVideoError() {
                        Log.d("RewardVideoManager","rewardVideoAd error");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdDidError()");
                            }
                        });
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("RewardVideoManager","verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        // The JS callback gets rewardVerify, so the script can withhold the reward
                        // when it is false; amount and name are only logged.
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // A boolean concatenates as true or false, which are valid script
                                // literals; for example, this gives
                                // jsCallbackAdRewardVerify(true).
                                Cocos2dxJavascriptJavaBridge.evalString("jsCallbackAdRewardVerify("+rewardVerify+")");
                            }
                        });
                    }

                    // A skip is only logged; script gets no skip event for reward ads, unlike on
                    // the full-screen path.
                    @Override
                    public void onSkippedVideo() {
                        Log.d("RewardVideoManager","rewardVideoAd has onSkippedVideo");
                    }
                });
                // Download events for ads that install an app only log their status, and none of
                // them reach script.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // For example, three progress callbacks in a row log once; after onIdle
                        // resets the flag, the next progress callback logs again.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.d("RewardVideoManager", "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("RewardVideoManager", "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("RewardVideoManager", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("RewardVideoManager", "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("RewardVideoManager", "安装完成，点击下载区域打开");
                    }
                });

            }
        });
    }

    /**
     * Requests a full-screen ad with the same code id, deep-link, size and orientation settings as
     * the reward path, but with no reward fields. It follows the same pattern: a load stores the
     * ad and attaches listeners, while cache completion and errors notify script.
     */
    private static void loadFullScreenAd(String codeId, int orientation) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("TTFullScreenVideo","loadFullVideoAd onError : "+ message);
                // Writes the same static errorCode the reward-ad error path uses; the runnable
                // reports this callback's own code.
                errorCode = code;
                mainActive.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike on the reward path, results are routed to methods of the
                        // aft.ttAdManager script object.
                        Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.loadFullAdError("+code+")");
                    }
                });
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("TTFullScreenVideo","TTFullScreenVideo loaded");
                // Replaces any earlier full-screen ad, and the listeners attached below then
                // belong to the new one.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("TTFullScreenVideo","TTFullScreenVideo show");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.fullAdStartShow()");
                            }
                        });
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("TTFullScreenVideo","TTFullScreenVideo bar click");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.fullAdBarClick()");
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("TTFullScreenVideo","TTFullScreenVideo close");
                        // Uses the same 200 ms delayed close report as the reward ad, with a
                        // one-shot timer that cancels itself once its task has posted the script
                        // call.
                        final Timer timer = new Timer();
                        TimerTask job = new TimerTask() {
                            @Override
                            public void run() {
                                mainActive.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.fullAdClose()");
                                    }
                                });
                                timer.cancel();
                            }
                        };
                        timer.schedule(job,200);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("TTFullScreenVideo","TTFullScreenVideo complete");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reported when the video plays to the end; a skip is reported
                                // separately through fullAdSkip.
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.fullAdShowFinish()");
                            }
                        });
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("TTFullScreenVideo","TTFullScreenVideo has onSkippedVideo");
                        // Full-screen ads report skips to script, unlike reward ads.
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.fullAdSkip()");
                            }
                        });
                    }

                });
                // Same logging-only download listener as the reward ad, sharing the same flag, so
                // a download logged by either ad type suppresses the next log from the other until
                // onIdle resets it.
                mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.d("TTFullScreenVideo", "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("TTFullScreenVideo", "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("TTFullScreenVideo", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("TTFullScreenVideo", "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("TTFullScreenVideo", "安装完成，点击下载区域打开");
                    }
                });

            }

            @Override
            public void onFullScreenVideoCached() {
                //物料加载完成，广告可播放时的回调
                Log.d("TTFullScreenVideo","TTFullScreenVideo video cached : ");
                // Posted to the GL thread with an extra log there, then tells script that the
                // full-screen ad is ready for playFullVideoAd.
                mainActive.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TTFullScreenVideo","TTFullScreenVideo video cached : 99999");
                        Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.loadFullAdFinish()");
                    }
                });
            }
        });
    }
}
