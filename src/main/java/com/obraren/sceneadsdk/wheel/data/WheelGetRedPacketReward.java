/*
 * Carries one integer, awardCoin, which is zero until assigned.
 */
package com.obraren.sceneadsdk.wheel.data;

public class WheelGetRedPacketReward {

    public int awardCoin;

    public int getAwardCoin() {
        return awardCoin;
    }
}
