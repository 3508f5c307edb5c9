/*
 * A full-width loading dialog that the user cannot cancel, showing a looping progress animation.
 * Its window is placed 70dp below the top and made 70dp shorter than the screen, so the area above
 * stays visible. The animation is started in init and started again on every show, and the
 * progress view is hidden while the dialog is stopped.
 */
package com.obraren.business.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.obraren.business.R;

import sdk.scene.core.util.display.DisplayUtils;

/**
 * 通用loading dialog
 *
 */
public class BaseLoadingDialog extends AlertDialog {

    public View progressView;

    public BaseLoadingDialog(Context context) {
        super(context, R.style.business_loading_dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.business_loading_dialog_layout);

        progressView = findViewById(R.id.animationView);
        progressView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.business_loading_dialog_anim));
        progressView.getAnimation().start();

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels - DisplayUtils.dip2px(70.0F);  //去掉toolbar高度
        // Shifts the window down by the same 70dp; if dip2px gives 210px on a 1920px-tall screen,
        // the height is 1710px and y is 210px.
        params.y = DisplayUtils.dip2px(70.0F);
        window.setAttributes(params);

        // Set in init, so the back key cannot close the dialog once it has been created.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        // onStart can run before init has set progressView, hence the null check.
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
        if (progressView != null) {
            // A fresh animation is attached on every show because the view was hidden in onStop;
            // on the first show super.show has already run onCreate, so progressView is set.
            progressView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.business_loading_dialog_anim));
            progressView.getAnimation().start();
        }
    }
}
