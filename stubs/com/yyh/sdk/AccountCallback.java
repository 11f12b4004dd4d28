// Stand-in for the account (sign-in) SDK's account callback.
package com.yyh.sdk;

import com.appchina.usersdk.model.Account;

public interface AccountCallback {
    void onSwitchAccount(Account srcAccount, Account dstAccount);

    void onLogout();

    void onPlayTimeLimit();
}
