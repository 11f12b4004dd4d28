// Stand-in for the account (sign-in) SDK's signed-in account.
package com.appchina.usersdk.model;

public class Account {
}
