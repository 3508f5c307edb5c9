/*
 * Carries one integer, remainderCoin, which is zero until assigned.
 */
package com.obraren.sceneadsdk.withdraw.data;

public class WithdrawBean {

    public int remainderCoin;

    public int getRemainderCoin() {
        return remainderCoin;
    }
}
