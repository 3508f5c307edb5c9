/*
 * Receives the HdAdData built once an interactive ad position has loaded.
 */
package scene.sdk.core.hudong.listener;

import com.obraren.sceneadsdk.hudong_ad.data.HdAdData;

public interface HdAdListener {
    void onLoad(HdAdData data);
}
