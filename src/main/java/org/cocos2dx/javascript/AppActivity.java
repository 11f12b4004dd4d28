/*
 * Game activity that, on creation, sets up GameUtils and its config, then asks AgreementManager to
 * check the user agreement. It initializes the sign-in SDK only once the listener reports
 * agreement. It also offers static device-ID readers that other code can call.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanvolor.api.IUsplListener;
import com.lanvolor.sdk.AgreementManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    // 账号SDK的应用参数
    public static final int APP_ID = 10000;
    public static final String APP_KEY = "app_key";

    /**
     * Set in onCreate and read by the static readers below, so before onCreate they hit a null,
     * catch the exception and return the empty string.
     */
    private static AppActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        GameUtils.getInstance().init(this);
        GameUtils.getInstance().initConfig();
        AgreementManager.checkAgreement(this, new IUsplListener() {
            @Override
            public void onUsplCurrentState(int state) {
                // Any other state leaves the sign-in SDK uninitialized.
                if (state == 0) {
                    AgreementManager.initSdk(AppActivity.this, APP_ID, APP_KEY);
                }
            }
        });
    }

    // 读不到时返回""
    public static String getIMEI2() {
        try {
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId2() {
        try {
            String androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }
}
