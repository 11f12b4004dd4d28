// Stand-in for the account (sign-in) SDK's login error.
package com.appchina.usersdk.model;

public class ErrorMsg {
}
