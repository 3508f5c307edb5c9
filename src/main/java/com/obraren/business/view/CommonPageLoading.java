/*
 * A loading container whose visibility is mirrored onto its animation child, which is bound in
 * onFinishInflate. Hiding the container also sets the child to GONE, and showing it makes the
 * child VISIBLE.
 */
package com.obraren.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.obraren.business.R;

public class CommonPageLoading extends LinearLayout {


    public LottieAnimationView loadingView;

    public CommonPageLoading(Context context) {
        super(context);
    }

    public CommonPageLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonPageLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.loadingView = this.findViewById(R.id.gifView);
        // Animation load failures are printed to the error stream and go no further.
        loadingView.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                result.printStackTrace();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // The child is null until onFinishInflate, so earlier calls only change the container.
        if (loadingView != null) {
            if (visibility == GONE || visibility == INVISIBLE) {
                loadingView.setVisibility(GONE);
            } else {
                loadingView.setVisibility(VISIBLE);
            }

        }

        super.setVisibility(visibility);



    }
}
