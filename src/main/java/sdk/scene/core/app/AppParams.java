/*
 * Mutable set of app settings whose setters return this, so calls can be chained. prdid defaults
 * to an empty string and test to false. The other two fields default to null, and RewardUnitUtils
 * substitutes a built-in unit when the reward unit is empty.
 */
package sdk.scene.core.app;

public class AppParams {

    private String prdid = "";
    private boolean test;
    private String tuiaAppKey;
    private String rewardUnit;

    public String getPrdid() {
        return prdid;
    }

    public AppParams setPrdid(String prdid) {
        this.prdid = prdid;
        return this;
    }

    public boolean isTest() {
        return test;
    }

    public AppParams setTest(boolean test) {
        this.test = test;
        return this;
    }

    public String getTuiaAppKey() {
        return tuiaAppKey;
    }

    public AppParams setTuiaAppKey(String tuiaAppKey) {
        this.tuiaAppKey = tuiaAppKey;
        return this;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public AppParams setRewardUnit(String rewardUnit) {
        this.rewardUnit = rewardUnit;
        return this;
    }
}
