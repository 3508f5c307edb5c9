/*
 * Carries a single reward string, which is null until assigned.
 */
package com.obraren.sceneadsdk.wheel.data;

public class WheelGetReward {

    public String reward;

    public String getReward() {
        return reward;
    }
}
