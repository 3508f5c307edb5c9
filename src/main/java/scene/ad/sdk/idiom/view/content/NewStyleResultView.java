/*
 * Shows the same content as ResultView, restyled after inflation: the container's first child is
 * pinned to the bottom with no margins and given the page background color.
 */
package scene.ad.sdk.idiom.view.content;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.R;

public class NewStyleResultView extends ResultView {

    public NewStyleResultView(Context context) {
        super(context);
        // The casts assume the root is a ViewGroup whose first child sits in a FrameLayout; any
        // other layout throws ClassCastException.
        View panel = ((ViewGroup) getContainer()).getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.setMargins(0, 0, 0, 0);
        panel.setBackgroundResource(R.color.idiom_page_bg);
    }
}
