/*
 * Game page fragment. It initializes the game SDK, renders the GameView and may open a game
 * automatically once a day. It also shows the red-packet coin total from BqGameManager's index
 * data. When the red-packet switch is on and packets are available, it claims them all and shows
 * BqGameRewardDialog. Dismissing that dialog re-reads the total from the locally cached response.
 * Index data is requested again on later resumes while the fragment is visible.
 */
package com.obraren.sceneadsdk.ad.loader.bqgame;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmgame.GameView;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.ad.loader.bqgame.data.BaoQuGameResponse;
import com.obraren.sceneadsdk.base.BaseFragment;

import sdk.scene.core.log.Logger;
import sdk.scene.core.ad.loader.game.GameSdkInitializer;
import sdk.scene.core.ad.loader.game.InitCallback;
import sdk.scene.core.ad.loader.game.manager.BqGameManager;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.util.ViewUtils;
import com.cmcm.cmgame.CmGameSdk;

public class BqGameFragment extends BaseFragment {

    public static final String TAG = "BqGameFragment";

    public TextView mRewardTv;
    public View mRewardContainer;
    public boolean isFirstResume = true;

    /**
     * Used by the dialog created in displayRewardDialog and handed to the guide controller in
     * initView. It reads the cached local response instead of making a request, so the shown total
     * is only as fresh as the last stored reply.
     */
    private final DialogInterface.OnDismissListener mRewardDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            BaoQuGameResponse indexData = BqGameManager.getInstance().getLocalResponse();
            if (indexData != null) {
                setReward(indexData.getAwardedRedPacketCoin());
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.scenesdk_baoqu_game_fragment_layout;
    }

    @Override
    public void initData() {
        GameSdkInitializer.init(AppContextHolder.getApplication(), new InitCallback() {
            @Override
            public void onComplete() {
                Logger.logi(TAG, "init onComplete");
                try {
                    //调用inflate传入Activity开始渲染，为了保证CmgGameSDK功能的正常使用，请将当前Activity传入
                    GameView gameView = findViewById(R.id.gameView);
                    gameView.inflate(getActivity());
                    // Account setup and the automatic open run only after the GameView has been
                    // inflated. An exception anywhere in this block is logged, and the remaining
                    // steps are skipped.
                    CmGameSdk.initCmGameAccount();
                    checkAndAutoOpenGame();
                } catch (Exception e) {
                    Logger.loge(TAG, "打开豹趣有问题 : " + e.getMessage());
                }
            }

            @Override
            public void onFail(String msg) {
                Logger.loge(TAG, "init onFail" + msg);
            }
        });
        // updateData is called here whether or not SDK init has completed, so the reward total
        // does not depend on init succeeding.
        updateData();
    }

    /**
     * 今天还没有自动打开过游戏时，打开上次玩的游戏；没有记录时打开本地缓存数据中的默认游戏
     */
    private void checkAndAutoOpenGame() {
        BqGameManager gameManager = BqGameManager.getInstance();
        // The automatic open happens at most once per calendar day, as judged by the saved
        // last-open time.
        if (!DateUtils.isToday(gameManager.getLastOpenGameTime())) {
            String gameId = gameManager.getLastPlayGameId();
            if (TextUtils.isEmpty(gameId)) {
                BaoQuGameResponse response = BqGameManager.getInstance().getLocalResponse();
                if (response != null) {
                    gameId = response.getDefaultGame();
                }
            }
            if (!TextUtils.isEmpty(gameId)) {
                GameSdkInitializer.show(getContext(), gameId);
            }
            // The time is saved even when no game id was found, so a day without an id does not
            // retry on every visit.
            gameManager.saveLastOpenGameTime();
        }
    }

    @Override
    public void initView() {
        mRewardTv = findViewById(R.id.reward);
        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "font/DIN Alternate Bold.ttf");
        mRewardTv.setTypeface(fontFace);
        mRewardContainer = findViewById(R.id.reward_container);
        ((GameGuideLayout) findViewById(R.id.game_guide)).guideController.setRewardDismissListener(mRewardDismissListener);
    }

    private void updateData() {
        BqGameManager.getInstance().requestIndexDataIfNone(new ResultCallback<BaoQuGameResponse>() {
            @Override
            public void onSuccess(BaoQuGameResponse baoQuGameResponse) {
                // The reply can arrive after the fragment is destroyed. In that case the views are
                // left alone.
                if (isDestroy()) {
                    return;
                }
                int reward = baoQuGameResponse.getAwardedRedPacketCoin();
                boolean displayRed = baoQuGameResponse.isRedPacketSwitch();
                // With the switch off, the container is hidden and no claim request is made.
                if (displayRed) {
                    setReward(reward);
                    ViewUtils.show(mRewardContainer);
                    checkAndOpenAllRedPack(baoQuGameResponse);
                } else {
                    ViewUtils.hide(mRewardContainer);
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 红包开关打开并且有可领取的红包时，自动一键领取
     */
    private void checkAndOpenAllRedPack(BaoQuGameResponse indexData) {
        if (indexData == null) {
            return;
        }
        // The switch is checked again here along with the count. For example, switch on with 0
        // enabled packets shows the total but skips the claim request.
        boolean canOpenAll = indexData.isRedPacketSwitch() && indexData.getEnableRedPacketCount() > 0;
        if (canOpenAll) {
            BqGameManager.getInstance().requestOpenAllRedPacket(new ResultCallback<BaoQuGameResponse>() {
                @Override
                public void onSuccess(BaoQuGameResponse response) {
                    // Like the index reply, this one can arrive after the fragment is destroyed.
                    if (isDestroy()) {
                        return;
                    }
                    displayRewardDialog(response);
                }

                @Override
                public void onFail(String msg) {
                }
            });
        }
    }

    private void displayRewardDialog(BaoQuGameResponse indexData) {
        // A new dialog is created for each claim. Its dismiss listener re-reads the cached
        // response, so the total set below may change again on dismiss.
        final BqGameRewardDialog dialog = new BqGameRewardDialog(getActivity());
        dialog.setOnDismissListener(mRewardDismissListener);
        dialog.show(indexData);

        // Updated at once from the claim reply, so the page shows the new total while the dialog
        // is open.
        setReward(indexData.getAwardedRedPacketCoin());
    }

    public static BqGameFragment newInstance() {
        return new BqGameFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the SDK's game-click callback and tells it the page is gone, once the fragment's
        // own teardown has run.
        CmGameSdk.removeGameClickCallback();
        CmGameSdk.onPageDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because initData already requested data. Later resumes
        // refresh only after init has run and while the fragment is user-visible. For example,
        // coming back to the page gives a second resume, which calls updateData.
        if (!isFirstResume) {
            if (mIsInitData && getUserVisibleHint()) {
                updateData();
            }
        }
        isFirstResume = false;
    }

    private void setReward(int reward) {
        // mRewardTv is assigned in initView; until then this method does nothing.
        if (mRewardTv != null) {
            mRewardTv.setText(String.valueOf(reward));
        }
    }
}
