// Stand-in for the ad SDK's ad loader, which no registry here serves: a slot of orientation 1
// (vertical) or 2 (horizontal) gets a new ad at once, handed over and then reported cached; any
// other orientation gets onError with ERROR_ORIENTATION and no ad.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public static final int ERROR_ORIENTATION = 40006;
    private static final String ERROR_ORIENTATION_MESSAGE = "orientation must be 1 (vertical) or 2 (horizontal)";

    TTAdNative() {
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (!playable(adSlot)) {
            listener.onError(ERROR_ORIENTATION, ERROR_ORIENTATION_MESSAGE);
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
        listener.onRewardVideoCached();
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (!playable(adSlot)) {
            listener.onError(ERROR_ORIENTATION, ERROR_ORIENTATION_MESSAGE);
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
        listener.onFullScreenVideoCached();
    }

    private static boolean playable(AdSlot adSlot) {
        return adSlot.orientation == 1 || adSlot.orientation == 2;
    }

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
}
