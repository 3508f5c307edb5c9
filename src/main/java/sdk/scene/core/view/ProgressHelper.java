/*
 * Makes a view draggable inside its parent and turns a tap without a drag into a click callback.
 * On down it records the raw touch point and the current translation. Once a move goes beyond the
 * system touch slop it counts as a drag, and the translation follows the finger, clamped so the
 * view stays inside the parent minus the configured paddings. On up, the click listener fires only
 * if no drag happened. destroy removes the touch listener and drops its references.
 */
package sdk.scene.core.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ProgressHelper implements View.OnTouchListener {
    private View target;
    private ProgressClickListener clickListener;
    private int left, top, right, bottom;
    private float downX, downY, startX, startY;
    private boolean dragging;

    public interface ProgressClickListener {
        void onclick(View view);
    }

    public ProgressHelper(View target) {
        this.target = target;
        // Registers itself at construction, replacing any touch listener the view already had.
        target.setOnTouchListener(this);
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setClickListener(ProgressClickListener listener) {
        clickListener = listener;
    }

    public void destroy() {
        if (target != null) {
            target.setOnTouchListener(null);
        }
        target = null;
        clickListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay steady while the view itself
                // moves.
                downX = e.getRawX();
                downY = e.getRawY();
                startX = v.getTranslationX();
                startY = v.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - downX;
                float dy = e.getRawY() - downY;
                // Once set, dragging stays true until the next down, so moving back near the start
                // does not restore the click.
                dragging |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                View parent = (View) v.getParent();
                if (dragging && parent != null) {
                    // Keeps the view's edges at least the padding distance inside the parent.
                    // Example: view left 100, right 200, parent width 1080 and paddings of 20 hold
                    // translation X between -80 and 860.
                    v.setTranslationX(clamp(startX + dx, left - v.getLeft(), parent.getWidth() - right - v.getRight()));
                    v.setTranslationY(clamp(startY + dy, top - v.getTop(), parent.getHeight() - bottom - v.getBottom()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && clickListener != null) {
                    clickListener.onclick(v);
                }
                return true;
            default:
                // Other actions, such as cancel, are not consumed.
                return false;
        }
    }

    private static float clamp(float value, float min, float max) {
        // When min exceeds max, min wins; that happens when the view is larger than the allowed
        // area.
        return Math.max(min, Math.min(max, value));
    }
}
