/*
 * Holds a list of ExtConfigs entries, each with an id, a reward string and a lessLotteryCount.
 * Fields are public, so callers can read them directly or through the getters; the list stays null
 * until something assigns it.
 */
package com.obraren.sceneadsdk.wheel.data;

import java.util.List;

public class WheelDataBean {

    public List<ExtConfigs> extConfigs;

    public List<ExtConfigs> getExtConfigs() {
        return extConfigs;
    }

    public static class ExtConfigs {

        public int id;
        public String reward;
        public int lessLotteryCount;

        public int getId() {
            return id;
        }

        public String getReward() {
            return reward;
        }

        public int getLessLotteryCount() {
            return lessLotteryCount;
        }
    }
}
