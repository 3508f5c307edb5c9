/*
 * One draw result: the coins and multiple won, an open-screen value, card and coin-detail ids,
 * business and detail types, and a gold probability. goldProbability is the only field without a
 * getter, so callers read it directly.
 */
package com.obraren.sceneadsdk.luck_reversal.data;

public class LuckReversalLotteryDataBean {
    public int coin;
    public int multiple;
    public int openScreen;
    public int goldCardId;
    public int coinDetailId;
    public int businessType;
    public int coinDetailType;
    public double goldProbability;

    public int getCoin() {
        return coin;
    }

    public int getMultiple() {
        return multiple;
    }

    public int getOpenScreen() {
        return openScreen;
    }

    public int getGoldCardId() {
        return goldCardId;
    }

    public int getCoinDetailId() {
        return coinDetailId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getCoinDetailType() {
        return coinDetailType;
    }
}
