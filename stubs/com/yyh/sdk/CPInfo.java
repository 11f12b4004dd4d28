// Stand-in for the account (sign-in) SDK's app info: what the game hands to YYHSDKAPI.init.
package com.yyh.sdk;

public class CPInfo {
    public int appId;
    public String appKey;
    public int orientation;
}
