// Stand-in for the account (sign-in) SDK. It signs nobody in by itself: it keeps what init and
// login were given, so that a caller can answer a login through the kept callback.
package com.yyh.sdk;

import android.app.Activity;

public class YYHSDKAPI {
    public static CPInfo info;
    public static AccountCallback accountCallback;
    public static LoginCallback loginCallback;
    public static int loginCount;

    public static void init(Activity activity, CPInfo cpInfo, AccountCallback callback) {
        info = cpInfo;
        accountCallback = callback;
    }

    public static void login(Activity activity, LoginCallback callback) {
        loginCallback = callback;
        loginCount++;
    }
}
