/*
 * Abstract base for dialogs that scale in when they start and scale out before they really close;
 * subclasses supply the layout and an init step. The constructor builds both animations and hooks
 * the end of the exit animation to callDismiss, so dismiss only starts that animation and the
 * platform dismiss runs when it finishes. onCreate makes the window fill the screen and puts a
 * click listener on the content frame, which acts as outside-touch cancelling. Because of that,
 * the two cancel flags are tracked in fields rather than read from the base dialog. Subclasses'
 * init runs last, after the window and listeners are ready.
 */
package com.obraren.business.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;

import device.anim.ScaleAnimations;

public abstract class AnimationDialog extends AppCompatDialog {

    /**
     * 设置了setCancelable，以前的cancelable不起作用
     */
    public boolean mOnCancelable = true;
    /**
     * 设置了setCanceledOnTouchOutside，以前的canceledOnTouchOutside不起作用
     */
    public boolean mCanceledOnTouchOutside = true;

    /**
     * Built once in the constructor; null means the dialog appears without an entry animation.
     */
    @Nullable
    public AnimationSet mAnimIn;
    /**
     * Built once in the constructor; when it is null, dismiss calls the platform dismiss directly.
     */
    @Nullable
    public AnimationSet mAnimOut;
    /**
     * The window's content frame, found in onCreate; before that it is null and both animations
     * are skipped.
     */
    public ViewGroup mDialogView;

    public AnimationDialog(@NonNull Context context) {
        this(context, R.style.common_animation_dialog);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }

    @Override
    public void setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        mOnCancelable = cancel;
        // Turning cancel off also clears outside-touch cancelling, so a later setCancelable(true)
        // does not bring it back until setCanceledOnTouchOutside(true) is called.
        if (!cancel) {
            mCanceledOnTouchOutside = false;
        }
    }

    public AnimationDialog(@NonNull Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These overridable getters run inside this constructor, before any subclass fields are
        // initialised, so overrides must not depend on them.
        mAnimIn = getInAnimation();
        mAnimOut = getOutAnimation();

        // Must come after the animations are assigned, because the listener is attached to
        // mAnimOut.
        initAnimListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(getLayoutResource());
        if (getWindow() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The window fills the screen, so taps beside the inflated layout still land on the
            // content frame and reach its click listener.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
            mDialogView.setPadding(0, 0, 0, 0);

            // 子View设为可点击，点击内容区域时不触发外部取消
            for (int viewIndex = 0; viewIndex < mDialogView.getChildCount(); viewIndex++) {
                mDialogView.getChildAt(viewIndex).setClickable(true);
            }
            mDialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // An outside tap cancels only when both flags allow it and the dialog is
                    // currently showing.
                    if (mOnCancelable && mCanceledOnTouchOutside) {
                        if (isShowing()) {
                            cancel();
                        }
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The base onCreate runs only after the window has been set up.
        super.onCreate(savedInstanceState);

        // Applies the stored flag to the base dialog again after its onCreate.
        setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling leads to the animated dismiss below instead of closing the window at
                // once.
                dismiss();
            }
        });

        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        startWithAnimation();
    }

    private void startWithAnimation() {
        if (mDialogView != null && mAnimIn != null) {
            mDialogView.startAnimation(mAnimIn);
        }
    }

    @Override
    public void dismiss() {
        // Closing here only starts the exit animation; the window is removed later by callDismiss.
        dismissWithAnimation();
    }

    private void dismissWithAnimation() {
        if (mDialogView != null && mAnimOut != null) {
            mDialogView.startAnimation(mAnimOut);
        } else {
            callDismiss();
        }
    }

    /**
     * The only path to the platform dismiss; it is used by the animation end listener, by the
     * branch without an animation and by dismissNoAnimation.
     */
    public void callDismiss() {
        super.dismiss();
    }

    /**
     * 无动画dismiss
     */
    public void dismissNoAnimation() {
        callDismiss();
    }

    /**
     * 如果此方法返回null，则显示时不触发入场动画
     * @return 入场动画
     */
    @Nullable
    public AnimationSet getInAnimation() {
        return ScaleAnimations.getCenterScaleInAnimation(getContext());
    }

    /**
     * 如果此方法返回null，则dismiss不触发动画并直接调用父类dismiss，不建议使用此方法达到dismiss无动画效果，
     * 请使用{@link #dismissNoAnimation()}方法
     * @return 退场动画
     */
    @Nullable
    public AnimationSet getOutAnimation() {
        return ScaleAnimations.getCenterScaleOutAnimation(getContext());
    }

    public abstract int getLayoutResource();

    public abstract void init();

    private void initAnimListener() {
        if (mAnimOut != null) {
            mAnimOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted to the view so the window is removed on a later pass of the message
                    // queue rather than inside the animation callback.
                    mDialogView.post(new Runnable() {
                        @Override
                        public void run() {
                            callDismiss();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
