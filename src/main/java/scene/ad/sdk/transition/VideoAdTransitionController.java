/*
 * Shows a short, non-cancelable dialog announcing a coin amount, then always runs the supplied
 * continuation. The continuation runs either at once or after SHOW_MILLIS on the UI thread. The
 * single shared instance holds no state, and each call builds its own dialog.
 */
package scene.ad.sdk.transition;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.video_ad_transition.data.VideoAdTransitionBean;

import sdk.scene.core.thread.ThreadUtils;

public class VideoAdTransitionController {

    public static final long SHOW_MILLIS = 1500;
    private static final VideoAdTransitionController INSTANCE = new VideoAdTransitionController();

    public static VideoAdTransitionController getIns() {
        return INSTANCE;
    }

    public void showTransitionIfNeed(Activity activity, VideoAdTransitionBean data, Runnable next) {
        // The dialog is skipped when there is no live activity, no data or no positive coin
        // amount, but next still runs, so callers can always chain on it.
        if (activity == null || activity.isFinishing() || data == null || data.getCoin() <= 0) {
            next.run();
            return;
        }
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(22);
        text.setBackgroundResource(R.drawable.idiom_panel_bg);
        text.setPadding(60, 60, 60, 60);
        text.setText(activity.getString(R.string.idiom_transition_text, data.getCoin()));
        Dialog dialog = new Dialog(activity, R.style.TranslucentDialog);
        dialog.setContentView(text);
        dialog.setCancelable(false);
        dialog.show();
        ThreadUtils.runInUIThreadDelayed(() -> {
            // If the activity finished during the 1500 ms wait, the dismiss is skipped, but next
            // runs either way.
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
            next.run();
        }, SHOW_MILLIS);
    }
}
