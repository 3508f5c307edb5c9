/*
 * Text view whose setText(String) counts from the number on screen to a new one over 500 ms when
 * both parse as longs, and otherwise sets the text directly.
 */
package com.obraren.sceneadsdk.view.ticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TickerView extends AppCompatTextView {

    private ValueAnimator animator;

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        if (animator != null) {
            // Cancels a running count so two animations never write the text at once; the next
            // count starts from whatever number is currently shown.
            animator.cancel();
        }
        long from;
        long to;
        try {
            from = Long.parseLong(getText().toString());
            to = Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Non-numeric old or new text, such as "1.5" or "abc", is set at once without
            // animating.
            super.setText(text);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        // Example: counting from 100 to 200, a fraction of 0.25 shows 125.
        animator.addUpdateListener(a -> super.setText(String.valueOf(from + Math.round((to - from) * a.getAnimatedFraction()))));
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // end() jumps to the final fraction, so the target number is what remains once the
            // view leaves the window.
            animator.end();
        }
    }
}
