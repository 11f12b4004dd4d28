/*
 * Robolectric tests of how GameUtils routes ad calls between AdvertisingUtils and AdTencentSDK, of
 * how initConfig reads remote config values, and of its JavaScript event, device-ID logging and
 * MD5 helpers. Each test starts AppActivity, which runs GameUtils init and initConfig. It then
 * calls GameUtils and compares the calls each bridge recorded as "method slotId" strings.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.umeng.cconfig.UMRemoteConfig;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {
    /**
     * Lets a show or hide method reference that throws be passed as a value.
     */
    interface AdCall {
        void run() throws Exception;
    }

    @Before
    public void setUp() {
        // Starting the activity runs init and initConfig; the call lists are static, so they are
        // cleared after the start to drop calls from it and from earlier tests.
        Robolectric.setupActivity(AppActivity.class);
        AdvertisingUtils.calls.clear();
        AdTencentSDK.calls.clear();
    }

    @Test
    public void bannerAndSplashGoToPangleWithItsSlots() throws Exception {
        GameUtils.showBanner();
        GameUtils.hideBanner();
        GameUtils.showSplashAd();
        // With default config, banner and splash go only to AdvertisingUtils, each with its own
        // slot id, while hide passes none.
        assertEquals(Arrays.asList("showBanner 946570213", "hideBanner", "loadSplashAd 887428402"), AdvertisingUtils.calls);
        assertTrue(AdTencentSDK.calls.isEmpty());
    }

    /** Shows and hides until both SDKs have shown once; each hide must reach the SDK that showed. */
    private static void assertHideFollowsShow(AdCall show, AdCall hide, List<String> pangle, List<String> tencent) throws Exception {
        boolean sawPangle = false;
        boolean sawTencent = false;
        // Both SDKs are expected to take shows over repeated tries, so each round clears both logs
        // and runs show then hide, until both sides are seen or 64 rounds pass; the final assert
        // fails if one side never came up.
        for (int i = 0; i < 64 && !(sawPangle && sawTencent); i++) {
            AdvertisingUtils.calls.clear();
            AdTencentSDK.calls.clear();
            show.run();
            hide.run();
            // An empty AdvertisingUtils log means AdTencentSDK took the show, so the hide must
            // have followed it there.
            if (AdvertisingUtils.calls.isEmpty()) {
                sawTencent = true;
                assertEquals(tencent, AdTencentSDK.calls);
            } else {
                sawPangle = true;
                assertEquals(pangle, AdvertisingUtils.calls);
                assertTrue(AdTencentSDK.calls.isEmpty());
            }
        }
        assertTrue(sawPangle && sawTencent);
    }

    @Test
    public void eachHideGoesToTheSdkThatShowed() throws Exception {
        assertHideFollowsShow(GameUtils::showInteractionExpressAd, GameUtils::hideInteractionExpressAd,
                Arrays.asList("showInteractionExpressAd 946570237", "hideInteractionExpressAd"),
                Arrays.asList("showInteractionExpressAd 4071757774715061", "hideInteractionExpressAd"));
        assertHideFollowsShow(GameUtils::showDrawFeedAd, GameUtils::hideDrawFeedAd,
                Arrays.asList("showDrawFeedAd 945327356", "hideDrawFeedAd"),
                Arrays.asList("showDrawFeedAd 1041423155011577", "hideDrawFeedAd"));
        assertHideFollowsShow(GameUtils::showViewDrawFeedAd, GameUtils::hideViewDrawFeedAd,
                Arrays.asList("showViewDrawFeedAd 945327356", "hideViewDrawFeedAd"),
                Arrays.asList("showViewDrawFeedAd 6081326357152303", "hideViewDrawFeedAd"));
    }

    @Test
    public void rewardVideoLoadsInBothAndShowsInOne() throws Exception {
        GameUtils.loadRewardVideoAd();
        assertEquals(Collections.singletonList("loadRewardVideoAd 945783438"), AdvertisingUtils.calls);
        assertEquals(Collections.singletonList("loadRewardVideoAd 6071652784314080"), AdTencentSDK.calls);

        GameUtils.showRewardVideoAd();
        // Loading goes to both SDKs, but the != makes this pass only when exactly one of them got
        // showAd.
        assertTrue(AdvertisingUtils.calls.contains("showAd 945783438") != AdTencentSDK.calls.contains("showAd 6071652784314080"));
    }

    @Test
    public void initConfigWithoutServerValuesKeepsDefaults() throws Exception {
        // With no server value the remote config returns null, so initConfig keeps its defaults.
        assertEquals(null, UMRemoteConfig.getInstance().getConfigValue("Interaction"));
        GameUtils.getInstance().initConfig();
        // 32 rounds of banner plus splash give 64 calls, all of which must reach AdvertisingUtils.
        for (int i = 0; i < 32; i++) {
            GameUtils.showBanner();
            GameUtils.showSplashAd();
        }
        assertEquals(64, AdvertisingUtils.calls.size());
        assertTrue(AdTencentSDK.calls.isEmpty());
    }

    /**
     * Robolectric shadow that replaces getConfigValue: Interaction reads "0.5", Splash reads "0",
     * and any other key null.
     */
    @Implements(UMRemoteConfig.class)
    public static class ShadowRemoteConfig {
        @Implementation
        protected String getConfigValue(String key) {
            return key.equals("Interaction") ? "0.5" : key.equals("Splash") ? "0" : null;
        }
    }

    @Test
    @Config(shadows = ShadowRemoteConfig.class)
    public void startWithAMissingConfigValueTakesTheValuesBeforeIt() throws Exception {
        // AppActivity's start has run initConfig: Splash is taken, RewardVideo is missing, and
        // Banner keeps its default.
        GameUtils.showSplashAd();
        GameUtils.showBanner();
        // With Splash at "0", this splash went to AdTencentSDK with its own slot id, while the
        // banner still went to AdvertisingUtils.
        assertEquals(Collections.singletonList("loadSplashAd 2051226049588207"), AdTencentSDK.calls);
        assertEquals(Collections.singletonList("showBanner 946570213"), AdvertisingUtils.calls);
    }

    @Test
    public void sendEventToCocosPushesTheMapAsJson() {
        GameUtils.sendEventToCocos(Collections.singletonMap("type", "reward"));
        List<String> evaluated = Cocos2dxJavascriptJavaBridge.evaluated;
        // The map becomes JSON inside cc.AndroidSDK.pushEvent, passed through evalString; only the
        // last script is checked, since the bridge's list is static and keeps earlier ones.
        assertEquals("cc.AndroidSDK.pushEvent({\"type\":\"reward\"})", evaluated.get(evaluated.size() - 1));
    }

    private static boolean logged(String message) {
        // Scans the captured log entries under the GAMEUTILS tag for an exact message match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAMEUTILS")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void phoneInfoLogsMd5OfWhatCanBeRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's settings provider returns the value put here as the Android ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Before any IMEI is set, the call logs imeiover and the MD5 of the Android ID.
        GameUtils.getPhoneInfo();
        assertTrue(logged("imeiover"));
        assertTrue(logged("androididmd5: " + GameUtils.getMD5("a1b2c3")));

        // Setting an IMEI on the shadow TelephonyManager lets the next call log its MD5.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("356938035643809");
        GameUtils.getPhoneInfo();
        assertTrue(logged("imeimd5: " + GameUtils.getMD5("356938035643809")));
    }

    @Test
    public void md5IsThirtyTwoLowercaseHexDigits() throws Exception {
        // A fixed known digest checks both the hash and its lowercase hex form.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GameUtils.getMD5("abc"));
    }
}
