/*
 * Builds 200 ms animations anchored at the view's centre. The in variant grows from 80% to full
 * size while fading in from transparent; the out variant shrinks to 80% while fading out.
 */
package device.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class ScaleAnimations {

    public static AnimationSet getCenterScaleInAnimation(Context context) {
        return centerScale(0.8f, 1f, 0f, 1f);
    }

    public static AnimationSet getCenterScaleOutAnimation(Context context) {
        return centerScale(1f, 0.8f, 1f, 0f);
    }

    private static AnimationSet centerScale(float fromScale, float toScale, float fromAlpha, float toAlpha) {
        // Passing true makes the children share the set's interpolator. The duration set on the
        // set is pushed to both child animations.
        AnimationSet set = new AnimationSet(true);
        // The pivots at 0.5 of the view's own width and height keep the view's centre fixed while
        // it scales.
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(200);
        return set;
    }
}
