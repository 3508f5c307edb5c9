/*
 * Holds one coin change record: its id, the amount of coin operated and a business type, each read
 * through a plain getter.
 */
package com.obraren.sceneadsdk.coin.data;

public class AddCoinDetailBean {

    public int id;
    public int operateCoin;
    public int businessType;

    public int getId() {
        return id;
    }

    public int getOperateCoin() {
        return operateCoin;
    }

    public int getBusinessType() {
        return businessType;
    }
}
