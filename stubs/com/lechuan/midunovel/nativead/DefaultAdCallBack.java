// Stand-in for the Tuia interactive-ad SDK's callback (no-op defaults).
package com.lechuan.midunovel.nativead;

public class DefaultAdCallBack {
    public void onReceiveAd() {
    }

    public void onFailedToReceiveAd() {
    }

    public void onActivityClose() {
    }

    public void onActivityShow() {
    }

    public void onRewardShow() {
    }
}
