/*
 * Lazily makes a TTAdManager on a get that finds none stored, then hands back the stored one on
 * later calls.
 */
package org.cocos2dx.javascript.TTAd;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ad SDK's one TTAdManager, made on first use.
 */
public class TTAdManagerHolder {
    private static TTAdManager mTTAdManager = null;

    public static TTAdManager get() {
        if(null == mTTAdManager) mTTAdManager = new TTAdManager();
        return mTTAdManager;
    }
}
