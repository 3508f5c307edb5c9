/*
 * Holds one mutable static flag shared across the process. It is false until some code sets it.
 */
package sdk.scene.core.ad.loader.reward;

public class RewardConfig {
    public static boolean sRewardFinish;
}
