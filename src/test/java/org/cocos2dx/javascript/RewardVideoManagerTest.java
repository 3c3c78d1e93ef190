/*
 * Tests the ad manager end to end against the stubbed SDK and engine. Each test starts
 * AppActivity, calls the static load and play methods, and compares the ordered list of scripts
 * the bridge logged. The stub ads play through synchronously, so start, succeed and verify are
 * already logged when play returns. Only the close script arrives later, so tests poll for it and
 * then check that no java.util.Timer thread is left alive. Private static fields are reached by
 * reflection, both to reset state and to grab the loaded ad, whose stored listener a test calls
 * directly to raise events the stubs never fire.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Drives RewardVideoManager as the game does: AppActivity starts it, the script calls its static
 * methods, and each test reads the JavaScript that reached the engine's bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // RewardVideoManager's static state outlives a test within one sandbox.
        managerField("mttRewardVideoAd").set(null, null);
        managerField("mttFullVideoAd").set(null, null);
        managerField("mHasShowDownloadActive").set(null, false);
        // The activity is built after the reset so its onCreate sets the manager up on cleared
        // state; setup() drives it through create, start and resume.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startAsksForPhoneState() {
        // Only the last request is checked, so this holds however often setup asks. The stub asks
        // only while READ_PHONE_STATE is ungranted, which it is by default under Robolectric.
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void rewardedVideoLoadsPlaysAndClosesAfterDelay() throws Exception {
        // The argument ends up as the slot's orientation: 1 and 2 load at once, while 0 and 3 in
        // later tests get ERROR_ORIENTATION.
        RewardVideoManager.loadAd(1);
        assertEquals(List.of("jsCallbackAdLoadFinish()"), scripts());

        long played = System.nanoTime();
        RewardVideoManager.playVideoAd();
        assertEquals(List.of("jsCallbackAdLoadFinish()", "jsCallbackAdDidStart()", "jsCallbackAdDidSucceed()",
                "jsCallbackAdRewardVerify(true)"), scripts());
        // Polls for the fifth script and requires at least 200 ms between play and its arrival. If
        // it never comes the helper returns after about 5000 ms, which also passes here, so the
        // get(4) below is what fails.
        assertTrue(millisUntilScripts(played, 5) >= 200);
        assertEquals("jsCallbackAdDidClose()", scripts().get(4));
        // Once the close has arrived, no Timer- thread may still be running.
        assertEquals(0, liveTimerThreads());
    }

    @Test
    public void rewardedLoadErrorKeepsEarlierAd() throws Exception {
        RewardVideoManager.loadAd(2);
        // A good load followed by a failing one: the error is reported, yet the next play still
        // shows the first ad, so the stored ad must survive a failed load.
        RewardVideoManager.loadAd(0);
        assertEquals(List.of("jsCallbackAdLoadFinish()", "jsCallbackAdLoadError(" + TTAdNative.ERROR_ORIENTATION + ")"),
                scripts());

        long played = System.nanoTime();
        RewardVideoManager.playVideoAd();
        // The elapsed time is ignored; waiting for six scripts only lets the delayed close arrive
        // before subList(2, 6), which skips the finish and error scripts, is taken.
        millisUntilScripts(played, 6);
        assertEquals(List.of("jsCallbackAdDidStart()", "jsCallbackAdDidSucceed()", "jsCallbackAdRewardVerify(true)",
                "jsCallbackAdDidClose()"), scripts().subList(2, 6));
    }

    @Test
    public void playWithNoAdLoadedSaysNothing() {
        // Both stored ads are null after the reset, so each play has to return without calling the
        // bridge.
        RewardVideoManager.playVideoAd();
        RewardVideoManager.playFullVideoAd();
        assertEquals(List.of(), scripts());
    }

    @Test
    public void rewardedBarClickVideoErrorFailedVerifyAndDownloadRuns() throws Exception {
        RewardVideoManager.loadAd(1);
        // The stub's show never raises bar click, video error or a false verify, so the listener
        // the manager set is fetched and called directly.
        TTRewardVideoAd ad = (TTRewardVideoAd) managerField("mttRewardVideoAd").get(null);
        ad.getRewardAdInteractionListener().onAdVideoBarClick();
        ad.getRewardAdInteractionListener().onVideoError();
        // Only the verify flag reaches the script; the amount and name do not.
        ad.getRewardAdInteractionListener().onRewardVerify(false, 3, "金币");
        assertEquals(List.of("jsCallbackAdLoadFinish()", "jsCallbackAdBarClick()", "jsCallbackAdDidError()",
                "jsCallbackAdRewardVerify(false)"), scripts());

        TTAppDownloadListener download = ad.getDownloadListener();
        download.onDownloadActive(100, 10, "game.apk", "Game");
        download.onDownloadActive(100, 20, "game.apk", "Game");
        // The second active event logs nothing because mHasShowDownloadActive stays set after the
        // first; onIdle clears that state, so the next active event logs again and the count
        // becomes 2.
        assertEquals(1, downloadingLines());
        download.onIdle();
        download.onDownloadActive(100, 10, "game.apk", "Game");
        assertEquals(2, downloadingLines());
    }

    @Test
    public void fullScreenVideoLoadsPlaysAndClosesAfterDelay() throws Exception {
        // Full-screen events go to functions under aft.ttAdManager rather than to the jsCallback
        // functions.
        RewardVideoManager.loadFullAd(2);
        assertEquals(List.of("aft.ttAdManager.loadFullAdFinish()"), scripts());

        long played = System.nanoTime();
        RewardVideoManager.playFullVideoAd();
        assertEquals(List.of("aft.ttAdManager.loadFullAdFinish()", "aft.ttAdManager.fullAdStartShow()",
                "aft.ttAdManager.fullAdShowFinish()"), scripts());
        // The close is the fourth script here; the same timing and Timer checks apply as in the
        // rewarded case.
        assertTrue(millisUntilScripts(played, 4) >= 200);
        assertEquals("aft.ttAdManager.fullAdClose()", scripts().get(3));
        assertEquals(0, liveTimerThreads());
    }

    @Test
    public void fullScreenLoadErrorReachesScript() {
        RewardVideoManager.loadFullAd(3);
        // Orientation 3 is neither 1 nor 2, so the error script is the only one logged.
        assertEquals(List.of("aft.ttAdManager.loadFullAdError(" + TTAdNative.ERROR_ORIENTATION + ")"), scripts());
    }

    @Test
    public void fullScreenSkipAndBarClickReachScript() throws Exception {
        RewardVideoManager.loadFullAd(1);
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd) managerField("mttFullVideoAd").get(null);
        ad.getFullScreenVideoAdInteractionListener().onSkippedVideo();
        ad.getFullScreenVideoAdInteractionListener().onAdVideoBarClick();
        assertEquals(List.of("aft.ttAdManager.loadFullAdFinish()", "aft.ttAdManager.fullAdSkip()",
                "aft.ttAdManager.fullAdBarClick()"), scripts());
    }

    /** The scripts handed to the engine's bridge, in order. */
    private static List<String> scripts() {
        // Robolectric's ShadowLog is cleared between tests, so each test starts from an empty
        // list.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    /** Waits, five seconds at most, for count scripts, and gives the milliseconds since the given time. */
    private static long millisUntilScripts(long sinceNanos, int count) throws InterruptedException {
        // Polls every 10 ms until count scripts exist or 5,000,000,000 ns (5 s) pass; elapsed
        // nanoseconds are divided down, so 230,000,000 ns returns 230.
        while (scripts().size() < count && System.nanoTime() - sinceNanos < 5_000_000_000L) {
            Thread.sleep(10);
        }
        return (System.nanoTime() - sinceNanos) / 1_000_000;
    }

    /** Waits, a second at most each, for java.util.Timer threads to end, and gives how many are still alive. */
    private static long liveTimerThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-0, Timer-1 and so on; each one gets up to a
            // second to end before the count below is taken.
            if (thread.getName().startsWith("Timer-")) thread.join(1000);
        }
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    private static long downloadingLines() {
        // The message must match the manager's downloading line exactly to be counted.
        return ShadowLog.getLogsForTag("RewardVideoManager").stream()
                .filter(item -> item.msg.equals("下载中，点击下载区域暂停")).count();
    }

    /** One of RewardVideoManager's private static fields. */
    private static Field managerField(String name) throws Exception {
        // getDeclaredField finds private fields declared on RewardVideoManager itself, and
        // setAccessible lets them be read and written; static fields take null as the object
        // argument.
        Field field = RewardVideoManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
