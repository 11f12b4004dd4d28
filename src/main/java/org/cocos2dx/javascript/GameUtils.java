/*
 * Routes the game's ad requests between two ad wrappers, AdvertisingUtils and AdTencentSDK, and
 * passes events from Java to the Cocos JavaScript side. Each show call compares Math.random() with
 * a per-format probability, then passes the slot ID at index channelID from the chosen wrapper's
 * array. The probabilities start at defaults and can be replaced by Umeng remote config values in
 * initConfig. Banner, interaction and draw-feed shows record the chosen wrapper in instance flags,
 * and the matching hide calls read those flags to reach the same wrapper. getInstance must run
 * before the static show and hide methods, and init before initConfig and sendEventToCocos,
 * because those read mInstance, umRemoteConfig and mAppActivity.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUtils {
    // 唯一单例
    private static GameUtils mInstance;
    /**
     * Set by init; sendEventToCocos posts to this activity's GL thread, so it throws
     * NullPointerException if init has not run.
     */
    private static AppActivity mAppActivity;
    /**
     * Index into every slot array below; each array holds 20 IDs, so a value outside 0 to 19
     * throws ArrayIndexOutOfBoundsException in the show and load methods.
     */
    private static int channelID;
    /**
     * Obtained in init and read in initConfig, so init has to come first.
     */
    private static UMRemoteConfig umRemoteConfig;

    //广告位 腾讯
    private static String[] bannerT =  new String[]{"3041321009585425","3041321009585425","3041321009585425","3041321009585425",
            "3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425",
            "3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425","3041321009585425",
            "3041321009585425","3041321009585425","3041321009585425","3041321009585425"};
    private static String[] splashAdT =  new String[]{"2051226049588207","2051226049588207","2051226049588207","2051226049588207",
            "2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207",
            "2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207","2051226049588207",
            "2051226049588207","2051226049588207","2051226049588207","2051226049588207"};
    private static String[] drawFreeT =  new String[]{"1041423155011577","3041128176669910","7021728106064938","4071324126971061",
            "5001525106572096","4021320166570049","1011320146472162","7051623186773167","5041325136771258","3071524186677353",
            "7091327360789417","4001824390586520","7001128360982593","4051529310787516","9061327370886539","8091220380681672",
            "1051725300284675","7051427300287668","5051427310289751","6061325390887744"};
    private static String[] interactionT =  new String[]{"4071757774715061","6001927176466956","9041023146077050","7041520186072014",
            "4051622166275078","4001423146179161","1081529196972154","8091922196372247","4081820166977361","6001420136973308",
            "2061422380181479","6051529340284522","5091025320985525","9041824310586518","3011422390487641","5011528380584684",
            "4081927380680647","1001421340484740","1081420360783753","5041720340482756"};
    private static String[] rewardT =  new String[]{"6071652784314080","1061228136467963","4041926156760989","5051327156974083",
            "9001127186977017","7081422166778180","6081329156577163","1061620166171240","9051727136676330","8061028136276395",
            "9031023310087418","8091624370387501","7001825320983594","8071027330385587","5061329340185640","1011626380981663",
            "2091125320582666","8081222300185659","9091221380883722","8081526300986715"};

    //广告位 穿山甲
    private static String[] bannerC =  new String[]{"946570213","945337434","945337449","945337468","945337478",
            "945337489","945337502","945337522","945337534","945337545",
            "945368650","945368668","945368689","945368701","945368710",
            "945368719","945368734","945368748","945368761","945368775"};
    /**
     * The show and load methods read these arrays at the same index channelID as the matching
     * array of the other group, so entry i in both groups serves the same channel.
     */
    private static String[] splashAdC =  new String[]{"887428402","887354542","887354544","887354545","887354549",
            "887354553","887354554","887354556","887354557","887354559",
            "887360150","887360154","887360157","887360158","887360160",
            "887360164","887360167","887360169","887360171","887360173"};
    private static String[] drawFreeC =  new String[]{"945327356","945337433","945337447","945337463","945337476",
            "945337487","945337500","945337519","945337531","945337543",
            "945368647","945368667","945368688","945368699","945368709",
            "945368715","945368731","945368746","945368759","945368771"};
    private static String[] interactionC =  new String[]{"946570237","945337435","945337451","945337469","945337479",
            "945337492","945337505","945337524","945337536","945337548",
            "945368652","945368670","945368692","945368702","945368711",
            "945368721","945368735","945368750","945368762","945368778"};
    private static String[] rewardC =  new String[]{"945783438","945337441","945337456","945337471","945337484",
            "945337496","945337514","945337528","945337541","945337559",
            "945368654","945368672","945368696","945368706","945368713",
            "945368725","945368745","945368755","945368768","945368779"};

    // 各个广告概率，（0.5才是五五开）
    private double randomInteraction = 0.5;
    /**
     * A show method takes the AdvertisingUtils branch when Math.random(), which lies in [0, 1), is
     * below the value. With 1 every splash goes to AdvertisingUtils, and with 0 every one would go
     * to AdTencentSDK.
     */
    private double randomSplash = 1f;
    private double randomRewardVideo = 0.5;
    private double randomBanner = 1f;
    private double randomFreeDraw = 0.5;

    // 各个广告上一个展示的未被关闭的广告类型 true:穿山甲 false：腾讯
    private boolean lastInteraction = true;
    /**
     * Like lastInteraction, this starts true, so a hide call made before any show goes to
     * AdvertisingUtils.
     */
    private boolean lastBanner = true;
    private boolean lastFreeDraw = true;

    /**
     * The instance is created on the first call. The static show and hide methods read mInstance
     * fields, so this must run before any of them.
     */
    public static GameUtils getInstance() {
        if (mInstance == null) {
            mInstance = new GameUtils();
        }
        return mInstance;
    }

    /**
     * Stores the activity and turns on Umeng auto-update; the fetched values are not read here but
     * later, in initConfig.
     */
    public void init(AppActivity appActivity) {
        mAppActivity = appActivity;
        //初始化在线配置
        umRemoteConfig = UMRemoteConfig.getInstance();
        umRemoteConfig.setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build());
    }

    //若初始化为null  在此更新
    public void initConfig(){
        // Only the "Interaction" key is checked. Once it is present, a missing or non-numeric
        // value among the other four keys stops the parsing, and the remaining fields keep their
        // defaults.
        if(umRemoteConfig.getConfigValue("Interaction") != null){
            try {
                randomInteraction = Double.parseDouble(umRemoteConfig.getConfigValue("Interaction"));
                randomSplash = Double.parseDouble(umRemoteConfig.getConfigValue("Splash"));
                randomRewardVideo = Double.parseDouble(umRemoteConfig.getConfigValue("RewardVideo"));
                randomBanner = Double.parseDouble(umRemoteConfig.getConfigValue("Banner"));
                randomFreeDraw = Double.parseDouble(umRemoteConfig.getConfigValue("freeDraw"));
            } catch (NullPointerException | NumberFormatException e) {
                e.printStackTrace();
            }
            // The five values are concatenated without separators, so the defaults log as
            // 0.51.00.51.00.5.
            Log.v("GAMEUTILS", "初始化config:" + randomInteraction + randomSplash + randomRewardVideo + randomBanner+randomFreeDraw);
        }
    }

    /**
     * Wraps the map as a JSON object literal inside a pushEvent call. For example, a map
     * {type=reward} gives cc.AndroidSDK.pushEvent({"type":"reward"}).
     */
    public static void sendEventToCocos(Map map) {
        JSONObject object = new JSONObject(map);
        String jsCode = "cc.AndroidSDK.pushEvent(" + object + ")";
        // The script is posted to the Cocos GL thread and evaluated there, not on the caller's
        // thread, so it runs after this method returns.
        mAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.v("GAMEUTILS", "数据传送:"+jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Only writes to the log: each identifier is logged raw, and under its check as an MD5 hex
     * digest. Nothing is returned or sent elsewhere.
     */
    public static void getPhoneInfo() throws NoSuchAlgorithmException {
        Log.v("GAMEUTILS", "获取设备信息");
        String imei = AppActivity.getIMEI2();
        Log.v("GAMEUTILS", "imei" + imei+"over");
        if (imei != "")
            Log.v("GAMEUTILS","imeimd5: "+getMD5(imei));

        String mac = getNewMac();
        Log.v("GAMEUTILS", "mac" + mac);
        if (mac != "") {
            // Colons are stripped before hashing, so 0A:1B:2C:3D:4E:5F is hashed as 0A1B2C3D4E5F,
            // still in upper case.
            mac = mac.replace(":", "");
            Log.v("GAMEUTILS", "mac" + mac);
            Log.v("GAMEUTILS","macmd5 : "+getMD5(mac));
        }
        String androidid = AppActivity.getAndroidId2();
        Log.v("GAMEUTILS", "androidid" + androidid+"over");
        if (androidid != ""){
            Log.v("GAMEUTILS","androididmd5: "+getMD5(androidid));
        }
    }

    /**
     * Draws once per call and stores the branch taken in lastBanner, so that hideBanner reaches
     * the wrapper that showed it.
     */
    public static void showBanner() throws JSONException {
        if (Math.random() < mInstance.randomBanner) {
            Log.v("GAMEUTILS", "显示穿山甲Banner广告");
            AdvertisingUtils.showBanner(bannerC[channelID]);
            mInstance.lastBanner = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯Banner广告");
            AdTencentSDK.showBanner(bannerT[channelID]);
            mInstance.lastBanner = false;
        }
    }

    /**
     * Hides only on the wrapper recorded by the latest showBanner; a banner left on the other
     * wrapper by an earlier show is not hidden here.
     */
    public static void hideBanner() throws JSONException {
        if (mInstance.lastBanner) {
            Log.v("GAMEUTILS", "隐藏穿山甲Banner广告");
            AdvertisingUtils.hideBanner();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯Banner广告");
            AdTencentSDK.hideBanner();
        }
    }

    /**
     * Requests a load on both wrappers whatever randomRewardVideo is, so either branch of
     * showRewardVideoAd finds a load already requested.
     */
    public static void loadRewardVideoAd() throws JSONException {
        Log.v("GAMEUTILS", "加载腾讯激励视频");
        AdTencentSDK.loadRewardVideoAd(rewardT[channelID]);
        Log.v("GAMEUTILS", "加载穿山甲激励视频");
        AdvertisingUtils.loadRewardVideoAd(rewardC[channelID],1);
    }

    /**
     * No flag records the chosen wrapper here, because this class has no hide method for reward
     * video.
     */
    public static void showRewardVideoAd() throws JSONException {
        if (Math.random() < mInstance.randomRewardVideo) {
            Log.v("GAMEUTILS", "显示穿山甲激励视频");
            AdvertisingUtils.showAd(rewardC[channelID]);
        } else {
            Log.v("GAMEUTILS", "显示腾讯激励视频");
            AdTencentSDK.showAd(rewardT[channelID]);
        }
    }

    /**
     * With the default randomSplash of 1 this always takes the AdvertisingUtils branch, unless
     * initConfig has set a lower value.
     */
    public static void showSplashAd() throws JSONException {

        if (Math.random() < mInstance.randomSplash) {
            Log.v("GAMEUTILS", "显示穿山甲开屏视频");
            AdvertisingUtils.loadSplashAd(splashAdC[channelID]);
        } else {
            Log.v("GAMEUTILS", "显示腾讯开屏视频");
            AdTencentSDK.loadSplashAd(splashAdT[channelID]);
        }
    }

    /**
     * Records the chosen wrapper in lastInteraction for hideInteractionExpressAd.
     */
    public static void showInteractionExpressAd() throws JSONException {

        if (Math.random() < mInstance.randomInteraction) {
            Log.v("GAMEUTILS", "显示穿山甲插屏");
            AdvertisingUtils.showInteractionExpressAd(interactionC[channelID]);
            mInstance.lastInteraction = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯插屏");
            AdTencentSDK.showInteractionExpressAd(interactionT[channelID]);
            mInstance.lastInteraction = false;
        }
    }

    /**
     * Reads only the flag from the latest showInteractionExpressAd, so it acts on one wrapper per
     * call.
     */
    public static void hideInteractionExpressAd() throws JSONException {
        if (mInstance.lastInteraction) {
            Log.v("GAMEUTILS", "隐藏穿山甲插屏");
            AdvertisingUtils.hideInteractionExpressAd();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯插屏");
            AdTencentSDK.hideInteractionExpressAd();
        }
    }

    /**
     * Shares lastFreeDraw with showViewDrawFeedAd, so whichever of the two ran last decides where
     * both hideDrawFeedAd and hideViewDrawFeedAd go.
     */
    public static void showDrawFeedAd() throws JSONException {
        if (Math.random() < mInstance.randomFreeDraw) {
            Log.v("GAMEUTILS", "显示穿山甲信息流广告");
            AdvertisingUtils.showDrawFeedAd(drawFreeC[channelID]);
            mInstance.lastFreeDraw = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯信息流广告");
            AdTencentSDK.showDrawFeedAd(drawFreeT[channelID]);
            mInstance.lastFreeDraw = false;
        }
    }

    /**
     * Uses the same randomFreeDraw probability as showDrawFeedAd; the AdTencentSDK branch passes a
     * fixed slot ID rather than an entry of drawFreeT, so channelID does not change it.
     */
    public static void showViewDrawFeedAd() throws JSONException {
        if (Math.random() < mInstance.randomFreeDraw) {
            Log.v("GAMEUTILS", "显示穿山甲信息流广告");
            AdvertisingUtils.showViewDrawFeedAd(drawFreeC[channelID]);
            mInstance.lastFreeDraw = true;
        } else {
            Log.v("GAMEUTILS", "显示腾讯信息流广告");
            AdTencentSDK.showViewDrawFeedAd("6081326357152303");
            mInstance.lastFreeDraw = false;
        }
    }

    /**
     * Routes by lastFreeDraw, which either draw-feed show method may have set last.
     */
    public static void hideDrawFeedAd() throws JSONException {
        if (mInstance.lastFreeDraw) {
            Log.v("GAMEUTILS", "隐藏穿山甲信息流广告");
            AdvertisingUtils.hideDrawFeedAd();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯信息流广告");
            AdTencentSDK.hideDrawFeedAd();
        }
    }

    /**
     * Calls the view variant of hide on the wrapper recorded in lastFreeDraw; it is meant to pair
     * with showViewDrawFeedAd.
     */
    public static void hideViewDrawFeedAd() throws JSONException {
        if (mInstance.lastFreeDraw) {
            Log.v("GAMEUTILS", "隐藏穿山甲信息流广告");
            AdvertisingUtils.hideViewDrawFeedAd();
        } else {
            Log.v("GAMEUTILS", "隐藏腾讯信息流广告");
            AdTencentSDK.hideViewDrawFeedAd();
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, two for each of the 16 digest bytes. A null argument throws
     * NullPointerException.
     */
    public static String getMD5(String info) throws NoSuchAlgorithmException {
        // 获得MD5摘要算法的 MessageDigest 对象
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // 使用指定的字节更新摘要
        md5.update(info.getBytes());
        // 获得摘要
        byte[] md5Array = md5.digest();
        // 把摘要转换成十六进制的字符串形式
        return bytesToHex(md5Array);
    }

    /**
     * Each signed byte is shifted into 0 to 255 and written as two lowercase hex digits. For
     * example, -1 becomes 255 and is written ff, and 10 is padded to 0a.
     */
    private static String bytesToHex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        int value = 0;
        for (int i = 0; i < b.length; i++) {
            value = b[i];
            // 将每个字节在数组中的十进制数值转换为16进制并输出
            if (value < 0) {
                value = b[i] + 256;
            }
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * Looks for an interface named wlan0, ignoring case, and returns its hardware address as
     * upper-case hex pairs joined by colons, so six bytes give 17 characters. No such interface, a
     * null address or any exception gives an empty string.
     */
    private static String getNewMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    macAddress.append(String.format("%02X:", b));
                }

                // The loop leaves a trailing colon after the last pair; this guard skips the
                // delete when the address has zero bytes and the builder is empty.
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

}
