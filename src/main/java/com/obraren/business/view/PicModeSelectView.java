/*
 * Shows a bottom sheet with camera, gallery and cancel choices over a dimming cover layer.
 * show(true) makes the view visible, fades the cover in and slides the button row up into place.
 * show(false) runs the reverse, and the fade-out listener sets the whole view INVISIBLE when it
 * ends. Choosing camera or gallery calls the matching callback and hides the view at once with no
 * animation. Cancel, a tap on the cover and onBackPressed all go through the animated show(false).
 */
package com.obraren.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;

public class PicModeSelectView extends RelativeLayout {

    /**
     * Milliseconds shared by all four animations, so the cover and the button row finish together.
     */
    public final int animDuration = 200;
    public LinearLayout btnLayout;
    public View coverLayer;
    public OnClickCallback cameraCallback;
    public OnClickCallback galleryCallback;
    public TranslateAnimation slideInAnim;
    public TranslateAnimation slideOutAnim;
    public AlphaAnimation fadeInAnim;
    public AlphaAnimation fadeOutAnim;
    /**
     * Set only by show(long, String), after the opening animations have started.
     */
    public long extraLong;
    public String extraText;

    public PicModeSelectView(Context context) {
        super(context);
        initViews(context);
    }

    public PicModeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PicModeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public interface OnClickCallback{
        void onClick();
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // lookups below search inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.pic_mode_select_view, this);
        coverLayer = rootView.findViewById(R.id.cover_layer);
        btnLayout = rootView.findViewById(R.id.btn_layout);
        TextView cameraText = rootView.findViewById(R.id.camera);
        TextView galleryText = rootView.findViewById(R.id.gallery);
        TextView cancelText = rootView.findViewById(R.id.cancel);
        cameraText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The callback is optional; the sheet still closes when none is set.
                if(cameraCallback!=null)
                    cameraCallback.onClick();

                // Hidden immediately, skipping the fade-out and slide-out that show(false) would
                // play.
                setVisibility(INVISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        galleryText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(galleryCallback!=null)
                    galleryCallback.onClick();

                setVisibility(INVISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                show(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        coverLayer.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                show(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setDuration(animDuration);
        // fillAfter keeps the end alpha once the animation stops; without it the cover would jump
        // back to its layout alpha.
        fadeInAnim.setFillAfter(true);
        fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setDuration(animDuration);
        fadeOutAnim.setFillAfter(true);
        // Only the fade-out ends by hiding the view, so the sheet stays visible through the whole
        // 200 ms slide-out before becoming INVISIBLE.
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Y moves from 1 to 0 of the row's own height, so the row starts one full height below its
        // place and rises into it; X stays at 0.
        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideInAnim.setDuration(animDuration);
        slideInAnim.setFillAfter(true);
        // The reverse of the slide-in: it ends one row height below the layout position, and
        // fillAfter holds it there until the view is hidden.
        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        slideOutAnim.setDuration(animDuration);
        slideOutAnim.setFillAfter(true);

    }

    public void setClickCallback(OnClickCallback camera, OnClickCallback gallery) {
        this.cameraCallback = camera;
        this.galleryCallback = gallery;
    }

    public void show(boolean show) {
        // Visibility is set only when showing; on hide the view stays VISIBLE until the fade-out
        // listener runs.
        if(show) {
            setVisibility(VISIBLE);
        }
        animateCover(show);
        animateBtnLayout(show);
    }

    public void show(long extraLong, String extraText){
        show(true);
        this.extraLong = extraLong;
        this.extraText = extraText;

    }

    /**
     * Returns true when the press was used to start the hide. During a running fade-out the view
     * is still VISIBLE, so another back press restarts the hide and is also consumed.
     */
    public boolean onBackPressed() {
        if(getVisibility() == VISIBLE) {
            show(false);
            return true;
        }
        return false;
    }

    private void animateCover(boolean show) {
        if(show) {
            coverLayer.startAnimation(fadeInAnim);
        } else {
            coverLayer.startAnimation(fadeOutAnim);
        }
    }

    private void animateBtnLayout(boolean show) {
        if(show) {
            btnLayout.startAnimation(slideInAnim);
        } else {
            btnLayout.startAnimation(slideOutAnim);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelled, not dropped: the view can be attached again and show() restarts them.
        fadeInAnim.cancel();
        fadeOutAnim.cancel();
        slideInAnim.cancel();
        slideOutAnim.cancel();
    }
}
