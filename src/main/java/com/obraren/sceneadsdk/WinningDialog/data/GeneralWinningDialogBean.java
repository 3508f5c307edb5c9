/*
 * Serializable settings for one winning dialog, filled through the setters and passed as an intent
 * extra, so every field travels with it. The flags isShowMoreBtn, isShowAd and isShowDoubleBtn
 * show their element only when they are 1. position and flowPosition name the double and flow ad
 * slots, and businessType, coinDetailType and coinDetailId go to the doubling request.
 */
package com.obraren.sceneadsdk.WinningDialog.data;

import java.io.Serializable;

public class GeneralWinningDialogBean implements Serializable {
    /**
     * The amount shown in the dialog and the base of the doubled display, so 300 shows as 600
     * after doubling.
     */
    public int reward;
    public String fromTitle;
    public int isShowMoreBtn;
    public String moreBtnText;
    public int moreBtnJumpType;
    public String coinFrom;
    public String startFrom;
    public int isShowAd;
    public String flowPosition;
    public int isShowDoubleBtn;
    public String position;
    public int businessType;
    public int coinDetailType;
    public int coinDetailId;

    public void setReward(int reward) {
        this.reward = reward;
    }

    public void setFromTitle(String fromTitle) {
        this.fromTitle = fromTitle;
    }

    public void setIsShowMoreBtn(int isShowMoreBtn) {
        this.isShowMoreBtn = isShowMoreBtn;
    }

    public void setMoreBtnText(String moreBtnText) {
        this.moreBtnText = moreBtnText;
    }

    public void setMoreBtnJumpType(int moreBtnJumpType) {
        this.moreBtnJumpType = moreBtnJumpType;
    }

    public void setCoinFrom(String coinFrom) {
        this.coinFrom = coinFrom;
    }

    public void setStartFrom(String startFrom) {
        this.startFrom = startFrom;
    }

    public void setIsShowAd(int isShowAd) {
        this.isShowAd = isShowAd;
    }

    public void setFlowPosition(String flowPosition) {
        this.flowPosition = flowPosition;
    }

    public void setIsShowDoubleBtn(int isShowDoubleBtn) {
        this.isShowDoubleBtn = isShowDoubleBtn;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setCoinDetailType(int coinDetailType) {
        this.coinDetailType = coinDetailType;
    }

    public void setCoinDetailId(int coinDetailId) {
        this.coinDetailId = coinDetailId;
    }
}
