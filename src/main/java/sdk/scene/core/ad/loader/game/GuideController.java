/*
 * Contract for a controller that advances progress, opens a reward, takes a dismiss listener and
 * can be torn down.
 */
package sdk.scene.core.ad.loader.game;

import android.content.DialogInterface;

public interface GuideController {
    void addProgressSlowly();

    void openReward();

    void destroy();

    void setRewardDismissListener(DialogInterface.OnDismissListener listener);
}
