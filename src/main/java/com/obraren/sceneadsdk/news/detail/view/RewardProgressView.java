/*
 * Frame layout that draws a circular progress ring over its children and can briefly show a red
 * reward text in its centre. Progress runs from 0 to 100 and fills clockwise from the top. An
 * optional extra view sits centred inside the ring. onReward shows the text and schedules it to
 * hide after two seconds. destroy cancels that hide and removes the extra view.
 */
package com.obraren.sceneadsdk.news.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.display.DisplayUtils;

public class RewardProgressView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final TextView rewardText;
    private final Runnable hideReward;
    private float progress;
    private View extraView;

    public RewardProgressView(Context context) {
        this(context, null);
    }

    public RewardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        // The ring's stroke is 4 dp converted to pixels.
        paint.setStrokeWidth(DisplayUtils.dip2px(4));
        rewardText = new TextView(context);
        rewardText.setTextColor(Color.RED);
        rewardText.setVisibility(GONE);
        addView(rewardText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // One shared Runnable, so removeCallbacks can cancel a pending hide.
        hideReward = () -> ViewUtils.hide(rewardText);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public View getExtraView() {
        return extraView;
    }

    public void setExtraView(View view) {
        // The previous extra view has its animation cleared and is removed before the new one is
        // added.
        if (extraView != null) {
            extraView.clearAnimation();
            removeView(extraView);
        }
        extraView = view;
        if (view != null) {
            // Detached from any old parent first, since a view that already has a parent can't be
            // added.
            ViewUtils.removeParent(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only width and height are kept from existing params; gravity is always centre.
            addView(view, lp == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER) : new LayoutParams(lp.width, lp.height, Gravity.CENTER));
        }
    }

    public void onReward(Object reward) {
        rewardText.setText("+" + reward);
        rewardText.bringToFront();
        ViewUtils.show(rewardText);
        // Each reward restarts the two-second timer, so with rapid rewards the text stays visible
        // until two seconds after the last one.
        removeCallbacks(hideReward);
        postDelayed(hideReward, 2000);
    }

    public void destroy() {
        removeCallbacks(hideReward);
        // Passing null removes the extra view and adds nothing in its place.
        setExtraView(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the ring is painted over them.
        super.dispatchDraw(canvas);
        // Inset by half the stroke so the ring's outer edge stays inside the view's bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        // A grey full circle serves as the track. The red arc then starts at -90 degrees, the top,
        // with 3.6 degrees per percent, so a progress of 25 sweeps 90 degrees.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        canvas.drawArc(oval, -90, 3.6f * progress, false, paint);
    }
}
