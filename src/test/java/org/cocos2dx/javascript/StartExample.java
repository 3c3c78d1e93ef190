/*
 * Runs the full start flow once while printing the log: activity start, then a rewarded load and
 * play, then a full-screen load and play.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start example, kept out of the test run: Android launches AppActivity, then the
 * game's script calls RewardVideoManager. The log is printed, so each line of JavaScript handed to
 * the engine's bridge shows under the tag Cocos2dxJavascriptJavaBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws InterruptedException {
        // Set before the activity starts so every line logged from then on reaches the console.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        RewardVideoManager.loadAd(1);
        RewardVideoManager.playVideoAd();
        // Each load comes before its play, since playing with nothing loaded sends no script at
        // all.
        RewardVideoManager.loadFullAd(2);
        RewardVideoManager.playFullVideoAd();
        // The close callbacks reach the script 200 ms after each close.
        Thread.sleep(500);
    }
}
