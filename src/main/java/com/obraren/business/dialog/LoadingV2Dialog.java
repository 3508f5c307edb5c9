/*
 * Shows a loading dialog whose animation comes either from a Lottie JSON at a URL or, when no URL
 * is given, from a built-in six-frame looping drawable. setImageUrl can be called before or after
 * init: before init the views are still null, so it only stores the URL, and init looks the views
 * up and reapplies the stored value.
 */
package com.obraren.business.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.obraren.business.R;

import shared.business.core.utils.LottieLoader;

public class LoadingV2Dialog extends AnimationDialog {

    public LottieAnimationView lottieAnimationView;
    public ViewGroup defaultAnimation;
    public ImageView defaultAnimationIv;
    public String imageUrl;
    /**
     * Built on the first call with an empty URL and reused on later calls, so repeated calls
     * restart the same frames instead of building new ones.
     */
    public AnimationDrawable animationDrawable;

    public LoadingV2Dialog(@NonNull Context context) {
        super(context, R.style.v2_animation_dialog);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dialog_loading_v2;
    }

    @Override
    public void init() {
        lottieAnimationView = findViewById(R.id.lottie_animation_view);
        defaultAnimation = findViewById(R.id.default_animation);
        defaultAnimationIv = findViewById(R.id.default_animation_iv);
        // Applies any URL that was set before the views existed.
        setImageUrl(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // The views are found only in init, so until then the URL is just kept for init to apply.
        if (lottieAnimationView == null) {
            return;
        }
        // Null and the empty string both select the built-in animation.
        if (TextUtils.isEmpty(imageUrl)) {
            lottieAnimationView.setVisibility(View.GONE);
            if (animationDrawable == null) {
                defaultAnimation.setVisibility(View.VISIBLE);
                animationDrawable = new AnimationDrawable();
                // Each of the six frames shows for 100 ms, so one loop takes 600 ms, and
                // setOneShot(false) makes it repeat.
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loading_v2_img_0), 100);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loading_v2_img_1), 100);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loading_v2_img_2), 100);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loading_v2_img_3), 100);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loading_v2_img_4), 100);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.loading_v2_img_5), 100);
                animationDrawable.setOneShot(false);
            }
            defaultAnimation.setVisibility(View.VISIBLE);
            defaultAnimationIv.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            defaultAnimation.setVisibility(View.GONE);
            LottieLoader.loadImageJson(lottieAnimationView, imageUrl);
        }
    }
}
