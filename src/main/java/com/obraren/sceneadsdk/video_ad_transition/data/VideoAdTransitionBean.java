/*
 * Holds one coin amount in a private field with a getter and setter.
 */
package com.obraren.sceneadsdk.video_ad_transition.data;

public class VideoAdTransitionBean {

    private int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
