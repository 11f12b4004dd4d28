// Stand-in for the game's Pangle (穿山甲) ad SDK bridge: no ad is served. Each call is kept in calls, in
// order, as "method slotId" (or "method" for one that takes no slot), for a caller to read.
package org.cocos2dx.javascript;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingUtils {
    public static final List<String> calls = new ArrayList<>();

    public static void showBanner(String id) {
        calls.add("showBanner " + id);
    }

    public static void hideBanner() {
        calls.add("hideBanner");
    }

    public static void loadRewardVideoAd(String id, int type) {
        calls.add("loadRewardVideoAd " + id);
    }

    public static void showAd(String id) {
        calls.add("showAd " + id);
    }

    public static void loadSplashAd(String id) {
        calls.add("loadSplashAd " + id);
    }

    public static void showInteractionExpressAd(String id) {
        calls.add("showInteractionExpressAd " + id);
    }

    public static void hideInteractionExpressAd() {
        calls.add("hideInteractionExpressAd");
    }

    public static void showDrawFeedAd(String id) {
        calls.add("showDrawFeedAd " + id);
    }

    public static void hideDrawFeedAd() {
        calls.add("hideDrawFeedAd");
    }

    public static void showViewDrawFeedAd(String id) {
        calls.add("showViewDrawFeedAd " + id);
    }

    public static void hideViewDrawFeedAd() {
        calls.add("hideViewDrawFeedAd");
    }
}
