/*
 * Watches every global layout of the activity's content and sets its height to the visible frame's
 * bottom while much of the screen is covered; assistActivity attaches it and clean detaches it.
 */
package app.core.business.device;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/** Full-screen windows don't resize for the soft keyboard: shrink the content to the visible frame instead. */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View content;
    private int usableHeightPrevious;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // The first child of android.R.id.content is the inflated layout, so setContentView must
        // have run before assistActivity.
        content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        int usableHeight = frame.bottom;
        // Passes where the visible bottom hasn't moved are skipped; the start value 0 makes the
        // first pass always apply.
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int total = content.getRootView().getHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Over a quarter hidden counts as keyboard: root 2000 with bottom 1200 hides 800 > 500, so
        // height 1200; bottom 1900 hides 100, back to MATCH_PARENT.
        params.height = total - usableHeight > total / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }

    public void clean() {
        content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
