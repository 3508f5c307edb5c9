/*
 * Carries a user's id, access token and coin state. The nested UserCoin holds the balance, and
 * userCoinDetail holds one coin change record of the AddCoinDetailBean shape.
 */
package com.obraren.sceneadsdk.coin.data;

public class UserInfoBean {

    public long userId;
    public String accessToken;
    /**
     * Has a getter like the coin fields, while userId and accessToken are read directly.
     */
    public int doubleBusinessType;
    public UserCoin userCoin;
    public AddCoinDetailBean userCoinDetail;

    public UserCoin getUserCoin() {
        return userCoin;
    }

    public AddCoinDetailBean getUserCoinDetail() {
        return userCoinDetail;
    }

    public int getDoubleBusinessType() {
        return doubleBusinessType;
    }

    public static class UserCoin {

        public int coin;

        public int getCoin() {
            return coin;
        }
    }
}
