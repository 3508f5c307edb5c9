/*
 * On click, disables the continue button and plays the gift animation first. When the animation
 * ends, RewardState's click runs, unless destroy() has cleared the host in the meantime.
 */
package scene.ad.sdk.idiom.view.state;

import scene.ad.sdk.idiom.view.ResultDialogHost;

public class AnimatedRewardState extends RewardState {

    public AnimatedRewardState(ResultDialogHost host) {
        super(host);
    }

    @Override
    public void handleClick() {
        host.renderContinueBtn(true);
        host.showGiftAnim(() -> {
            if (host != null) {
                super.handleClick();
            }
        });
    }
}
