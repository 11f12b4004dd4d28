/*
 * Callback through which the agreement check reports the user's choice as an int code.
 */
package com.lanvolor.api;

public interface IUsplListener {
    // 0:同意 1:不同意
    void onUsplCurrentState(int state);
}
