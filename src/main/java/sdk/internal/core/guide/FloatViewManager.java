package sdk.internal.core.guide;

import android.content.Context;
import android.view.View;

import sdk.scene.core.util.ViewUtils;

public class FloatViewManager {

    private static FloatViewManager sInstance;
    private boolean showingDialog;
    private View floatView;

    public static synchronized FloatViewManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FloatViewManager();
        }
        return sInstance;
    }

    public void setNoShowingDialog() {
        showingDialog = false;
    }

    public void hideFloatView() {
        ViewUtils.removeParent(floatView);
        floatView = null;
    }
}
