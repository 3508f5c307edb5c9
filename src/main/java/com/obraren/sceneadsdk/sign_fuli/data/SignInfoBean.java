/*
 * Sign-in state: whether sign-in is already done, and a receive time in milliseconds held as an
 * int.
 */
package com.obraren.sceneadsdk.sign_fuli.data;

public class SignInfoBean {

    public boolean alreadySignIn;
    public int receiveCoinTimeMillis;

    public boolean isAlreadySignIn() {
        return alreadySignIn;
    }

    public int getReceiveCoinTimeMillis() {
        return receiveCoinTimeMillis;
    }
}
