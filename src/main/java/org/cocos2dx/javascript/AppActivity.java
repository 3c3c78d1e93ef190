/*
 * Hooks the rewarded and full-screen ad manager into activity creation, after the engine's own
 * setup.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: it starts the video ads, handing itself over both as the context and
 * as the activity that shows ads and hops threads.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine activity must finish its own onCreate before the ad manager is given this
        // activity to work with.
        super.onCreate(savedInstanceState);
        RewardVideoManager.getInstance().init(this, this);
    }
}
