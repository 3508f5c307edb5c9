/*
 * Uses ResultView's shared layout unchanged and adds no behavior.
 */
package scene.ad.sdk.idiom.view.content;

import android.content.Context;

public class ClassicResultView extends ResultView {

    public ClassicResultView(Context context) {
        super(context);
    }
}
