/*
 * Draws a round "skip" countdown badge: a see-through dark disc, a centred label, and a red ring
 * that shrinks from a full circle to nothing over the duration given to show. On each frame,
 * show's ValueAnimator writes sweepAngle and forces a redraw. If the animation ends without pass
 * having been called, the view hides itself and tells the listener. onSizeChanged must run before
 * drawing does anything, since it sets the sizes, text position and arc bounds that onDraw reads.
 * clean, which also runs on detach, cancels the animator and drops the listener.
 */
package com.obraren.main.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.scene.core.util.display.DisplayUtils;

public class SplashCountTimeView extends View {

    public Paint paint;
    public TextPaint textPaint;

    public float textX;
    public float textY;
    public RectF arcRect;
    public int viewWidth;
    public int viewHeight;
    public float sweepAngle;
    public int strokeWidth;
    public ValueAnimator animator;
    public CountDownListener callback;
    public final String skipLabel = "跳过";
    public boolean passed = false;

    public SplashCountTimeView(@NonNull Context context) {
        super(context);

        initPaints();
    }

    public SplashCountTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public SplashCountTimeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    //初始化画笔等
    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Sets the ring thickness in pixels. Half of it is also used to pull the radius and
        // arcRect inward, so the stroke stays inside the view bounds.
        strokeWidth = DisplayUtils.dp2px(2.0f);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.sp2px(11.0f));
        textPaint.setColor(Color.WHITE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        clean();
    }

    public void clean() {
        if (animator != null) {
            animator.cancel();
        }

        callback = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before the first layout the sizes are zero and arcRect is still null, so nothing is
        // drawn.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        canvas.save();

        int cx = viewWidth / 2;
        int cy = viewHeight / 2;
        // Example: an 80 px wide view with a 4 px stroke gives a radius of 40 - 2 = 38.
        int radius = viewWidth / 2 - strokeWidth / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // Alpha 0x4C is 76 of 255, about 30% opaque black behind the label.
        paint.setColor(0x4C000000);
        canvas.drawCircle(cx, cy, radius, paint);

        canvas.drawText(skipLabel, textX, textY, textPaint);

        paint.setColor(0xFFFF0000);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // drawArc sweeps clockwise from 0 to sweepAngle. Rotating first by -90 - sweepAngle pins
        // the arc's end at 12 o'clock. Example: a sweep of 90 rotates by -180, so the arc runs
        // from 9 o'clock round to 12. As the sweep falls, the free end moves back toward the top.
        canvas.rotate(-90 - sweepAngle, cx, cy);
        canvas.drawArc(arcRect, 0, sweepAngle, false, paint);

        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Puts the baseline so the text sits centred in the view height. Ascent is negative.
        // Example: ascent -24 and descent 6 sum to -18, so in an 80 px view the baseline is 40 + 9
        // = 49.
        textY = viewHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2.0f;
        textX = viewWidth / 2 - textPaint.measureText(skipLabel) / 2f;

        // Pulls the arc bounds in by half the stroke on every side, using integer division, to
        // match the disc radius in onDraw.
        arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
    }

    public void pass() {
        //设置为通过
        passed = true;
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(INVISIBLE);
    }

    public static interface CountDownListener {
        void countDownFinished();
    }

    public void show(long duration, CountDownListener listener) {
        //设置为没通过
        passed = false;
        //记录回调
        callback = listener;
        //开始动画
        animator = ValueAnimator.ofFloat(360, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A pass, or a callback already dropped by clean, stops the finish notice.
                if (passed || callback == null) {
                    return;
                }

                setVisibility(View.INVISIBLE);
                callback.countDownFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Duration is in milliseconds, the full time for the ring to empty.
        animator.setDuration(duration);
        animator.start();
        setVisibility(VISIBLE);
    }
}
