/*
 * Plain data for a game config reply: the default game plus red-packet settings (a switch, an
 * enabled count and coin amounts), each read through a getter.
 */
package com.obraren.sceneadsdk.ad.loader.bqgame.data;

public class BaoQuGameResponse {

    public String defaultGame;
    public boolean redPacketSwitch;
    public int enableRedPacketCount;
    public int awardedRedPacketCoin;
    public int redPacketCoin;

    public String getDefaultGame() {
        return defaultGame;
    }

    public boolean isRedPacketSwitch() {
        return redPacketSwitch;
    }

    public int getEnableRedPacketCount() {
        return enableRedPacketCount;
    }

    public int getAwardedRedPacketCoin() {
        return awardedRedPacketCoin;
    }

    public int getRedPacketCoin() {
        return redPacketCoin;
    }
}
