// Stand-in for the account (sign-in) SDK's login callback.
package com.yyh.sdk;

import android.app.Activity;

import com.appchina.usersdk.model.Account;
import com.appchina.usersdk.model.ErrorMsg;

public interface LoginCallback {
    void onLoginSuccess(Activity activity, Account account);

    void onLoginCancel();

    void onLoginError(Activity activity, ErrorMsg msg);
}
