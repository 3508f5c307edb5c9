/*
 * Frame layout that watches touches passing through it without consuming them, since every event
 * still goes to super.dispatchTouchEvent. After a down event, the first move whose vertical
 * distance from the down point exceeds the system touch slop fires onSlideVertical once per
 * gesture, and every up event fires onTouchUp.
 */
package com.obraren.sceneadsdk.news.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MonitorTouchVerticalView extends FrameLayout {

    public VerticalTouchListener verticalTouchListener;

    public float touchDownY;

    public boolean slideTriggered;

    public int touchSlop;

    public MonitorTouchVerticalView(@NonNull Context context) {
        this(context, null);
    }

    public MonitorTouchVerticalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // Scaled touch slop in pixels; vertical travel must exceed it before a slide is reported.
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Raw screen Y, so the distance is unaffected by this view moving during the
                // gesture.
                touchDownY = event.getRawY();
                slideTriggered = false;
                break;

            case MotionEvent.ACTION_MOVE:

                float touchMoveY = event.getRawY();
                // With slop 16 and a down at Y 500, a move to 510 does nothing; a move to 520
                // reports once and sets slideTriggered, so later moves are ignored until the next
                // down.
                if (!slideTriggered && Math.abs(touchMoveY - touchDownY) > touchSlop) {

                    if (verticalTouchListener != null) {
                        verticalTouchListener.onSlideVertical();
                    }

                    slideTriggered = true;
                }

                break;

            // Fires whether or not a slide was reported; ACTION_CANCEL calls neither listener
            // method.
            case MotionEvent.ACTION_UP:
                if (verticalTouchListener != null) {
                    verticalTouchListener.onTouchUp();
                }

                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void setVerticalTouchListener(VerticalTouchListener verticalTouchListener) {
        this.verticalTouchListener = verticalTouchListener;
    }

    public interface VerticalTouchListener {
        void onSlideVertical();
        void onTouchUp();
    }
}
