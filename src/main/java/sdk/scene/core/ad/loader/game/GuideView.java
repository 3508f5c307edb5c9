/*
 * Contract for the view a guide controller updates: context, enabled state, progress and reward
 * count.
 */
package sdk.scene.core.ad.loader.game;

import android.content.Context;

public interface GuideView {
    Context getContext();

    void setEnable(boolean enable);

    void setProgress(float progress);

    void updateRewardCount(int count);
}
