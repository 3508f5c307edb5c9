/*
 * Renames ProgressHelper and its ProgressClickListener for news views without adding behavior.
 */
package scene.sdk.core.news.view.drag;

import android.view.View;

import sdk.scene.core.view.ProgressHelper;

public class DragHelper extends ProgressHelper {

    public interface ClickListener extends ProgressClickListener {
    }

    public DragHelper(View target) {
        super(target);
    }
}
