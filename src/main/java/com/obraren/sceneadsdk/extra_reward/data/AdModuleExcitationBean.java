/*
 * Holds the reward coins and remaining times; intercepted is transient, so serializers that honour
 * the modifier skip it.
 */
package com.obraren.sceneadsdk.extra_reward.data;

public class AdModuleExcitationBean {

    public int coin;
    public int surplusTimes;
    public transient boolean intercepted;
}
