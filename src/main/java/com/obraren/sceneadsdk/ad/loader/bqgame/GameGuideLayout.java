/*
 * Progress overlay for the game page. It acts as the GuideView of a GuideControllerImpl that it
 * creates itself. The controller drives visibility, progress and the red-packet count through the
 * overridden methods, and the layout passes it touches and clicks. Each touch-down inside the
 * layout asks the controller to add progress, and a click on the progress container asks it to
 * open the reward. Detaching from the window destroys the controller and clears the field, so
 * later touches and clicks reach nothing.
 */
package com.obraren.sceneadsdk.ad.loader.bqgame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.news.detail.view.RewardProgressView;

import sdk.scene.core.view.ProgressHelper;
import sdk.scene.core.ad.loader.game.GuideController;
import sdk.scene.core.ad.loader.game.GuideControllerImpl;
import sdk.scene.core.ad.loader.game.GuideView;
import sdk.scene.core.ad.loader.game.manager.BqGameManager;
import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.display.DisplayUtils;

public class GameGuideLayout extends RelativeLayout implements GuideView {

    public RewardProgressView progressBar;
    public TextView countText;
    public GuideController guideController;
    public ProgressHelper progressHelper;
    public View progressContainer;

    public GameGuideLayout(@NonNull Context context) {
        this(context, null);
    }

    public GameGuideLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Hidden until setEnable(true) is called.
        setVisibility(GONE);
        // Children are inflated straight into this layout, so the lookups that follow can find
        // them. The controller is created last, after the views it updates exist.
        LayoutInflater.from(context).inflate(R.layout.scenesdk_bq_game_guide_layout, this, true);
        progressBar = findViewById(R.id.progress_bar);
        countText = findViewById(R.id.count_tv);
        initProgressHelper();
        guideController = new GuideControllerImpl(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts, so one tap or swipe adds progress once rather than on every
        // move event. The event is still dispatched to the children as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && guideController != null) {
            guideController.addProgressSlowly();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initProgressHelper() {
        progressContainer = findViewById(R.id.progress_container);
        progressHelper = new ProgressHelper(progressContainer);
        progressHelper.setPaddings(2, 2, 2, 2);
        progressHelper.setClickListener(new ProgressHelper.ProgressClickListener() {
            @Override
            public void onclick(View view) {
                if (guideController != null) {
                    guideController.openReward();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field means any later event skips the destroyed controller. A layout that
        // is attached again no longer has a controller.
        if (guideController != null) {
            guideController.destroy();
            guideController = null;
        }
        if (progressHelper != null) {
            progressHelper.destroy();
        }
    }

    @Override
    public void setEnable(boolean enable) {
        setVisibility(enable ? VISIBLE : GONE);

        if (enable) {
            // 机器启用游戏引导进度时，并且用户没有看过游戏指引提示内容，则展示游戏引导提示内容
            if (!BqGameManager.getInstance().hadShowGuideExtraGuide()) {
                // The hint is shown only while the manager has no record of it. The record is
                // written right after inflation, so a later setEnable(true) skips this block.
                ViewStub vs = findViewById(R.id.guide_tip_view);
                // A ViewStub can be inflated only once. The record written below keeps later
                // enables from reaching it again.
                BqGameExtraRewardGuideView tipView = (BqGameExtraRewardGuideView) vs.inflate();
                // Closing only hides the tip; the view stays in the layout.
                tipView.setCloseBtnClickListener(() -> ViewUtils.hide(tipView));
                BqGameManager.getInstance().recordHadShowExtraGuide();
            }
        }
    }

    @Override
    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void updateRewardCount(int count) {
        countText.setText(String.valueOf(count));
        // At one or more, an icon is attached once and kept while the count stays positive. At
        // zero or below it is removed. For example, counts 0, 2, 3, 0 create the icon at 2, keep
        // it at 3 and drop it at 0.
        if (count >= 1) {
            if (progressBar.getExtraView() == null) {
                ImageView redpackIv = new ImageView(getContext());
                LayoutParams layoutParams = new LayoutParams(
                        DisplayUtils.dip2px(36.0F), DisplayUtils.dip2px(36.0F));
                redpackIv.setLayoutParams(layoutParams);
                redpackIv.setImageResource(R.drawable.sceneadsdk_news_redpack_icon);

                // The icon rocks between -10 and 10 degrees around its center, 300 ms each way,
                // reversing with no end until the view is removed.
                RotateAnimation rotateAnimation = new RotateAnimation(-10f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.REVERSE);
                redpackIv.startAnimation(rotateAnimation);

                progressBar.setExtraView(redpackIv);
            }
        } else {
            progressBar.setExtraView(null);
        }
    }

}
