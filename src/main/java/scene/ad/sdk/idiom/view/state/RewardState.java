/*
 * Reward state whose click shows the error interaction and then closes; AnimatedRewardState
 * reaches it after its animation.
 */
package scene.ad.sdk.idiom.view.state;

import scene.ad.sdk.idiom.view.ResultDialogHost;

public class RewardState extends ResultState {

    public RewardState(ResultDialogHost host) {
        super(host, "领取惊喜奖励");
    }

    @Override
    public void handleClick() {
        host.showErrInteraction();
        host.close();
    }
}
