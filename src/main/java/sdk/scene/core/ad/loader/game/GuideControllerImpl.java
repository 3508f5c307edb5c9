/*
 * Drives a guide view from red-packet requests made through BqGameManager. Each addProgressSlowly
 * call adds 5 to a progress value, and reaching 100 resets it and requests a new red packet.
 * openReward asks to open all red packets, but only when the last successful reply reported some.
 * One requesting flag blocks progress and new requests while a request is pending, and both
 * success and failure replies clear it. destroy drops the view, so a late reply only clears the
 * flag.
 */
package sdk.scene.core.ad.loader.game;

import android.content.DialogInterface;

import com.obraren.sceneadsdk.ad.loader.bqgame.BqGameRewardDialog;
import com.obraren.sceneadsdk.ad.loader.bqgame.data.BaoQuGameResponse;

import sdk.scene.core.ad.loader.game.manager.BqGameManager;
import sdk.scene.core.callback.ResultCallback;

public class GuideControllerImpl implements GuideController {

    /**
     * Progress added per call: 20 calls take it from 0 to 100 and trigger one add request.
     */
    private static final float STEP = 5;

    private GuideView view;
    private float progress;
    private int rewardCount;
    private boolean requesting;
    private DialogInterface.OnDismissListener rewardDismissListener;

    public GuideControllerImpl(GuideView view) {
        this.view = view;
        // Answers from the manager's cached response if there is one, otherwise fetches the index.
        // Either way the reply sets the enable state and count, and it shows no dialog.
        BqGameManager.getInstance().requestIndexDataIfNone(new Reply(false));
    }

    @Override
    public void addProgressSlowly() {
        if (view == null || requesting) {
            return;
        }
        progress += STEP;
        // Example: after 19 calls progress is 95, and the 20th makes it 100. That resets it to 0
        // before the request, so the view is given 0, not 100.
        if (progress >= 100) {
            progress = 0;
            requesting = true;
            BqGameManager.getInstance().requestAddRedPacket(new Reply(false));
        }
        view.setProgress(progress);
    }

    @Override
    public void openReward() {
        // rewardCount comes only from the latest successful reply, so it stays 0 until a reply
        // reports available red packets.
        if (view != null && rewardCount > 0 && !requesting) {
            requesting = true;
            BqGameManager.getInstance().requestOpenAllRedPacket(new Reply(true));
        }
    }

    @Override
    public void destroy() {
        // Only the view is released. A request still in flight still reaches its Reply, which then
        // skips all view updates.
        view = null;
    }

    @Override
    public void setRewardDismissListener(DialogInterface.OnDismissListener listener) {
        rewardDismissListener = listener;
    }

    /**
     * One reply type serves every request. showDialog is true only for the open-all request.
     */
    private class Reply implements ResultCallback<BaoQuGameResponse> {
        private final boolean showDialog;

        Reply(boolean showDialog) {
            this.showDialog = showDialog;
        }

        @Override
        public void onSuccess(BaoQuGameResponse response) {
            // Cleared before the null check, so a reply arriving after destroy still unblocks the
            // controller.
            requesting = false;
            if (view == null) {
                return;
            }
            view.setEnable(response.isRedPacketSwitch());
            rewardCount = response.getEnableRedPacketCount();
            view.updateRewardCount(rewardCount);
            if (showDialog) {
                BqGameRewardDialog dialog = new BqGameRewardDialog(view.getContext());
                // The listener is read when the reply arrives, not when the request starts. It may
                // be null if none was set.
                dialog.setOnDismissListener(rewardDismissListener);
                dialog.show(response);
            }
        }

        @Override
        public void onFail(String msg) {
            requesting = false;
        }
    }
}
