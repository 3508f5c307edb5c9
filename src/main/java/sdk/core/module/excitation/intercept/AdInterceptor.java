/*
 * Shows a one-time dialog asking the user to stay, quoting the remaining times and the coin
 * amount; choosing leave finishes the activity. Returns true only when the dialog was shown. It
 * marks the data as intercepted, so the same bean never shows the dialog twice.
 */
package sdk.core.module.excitation.intercept;

import android.app.Activity;
import android.app.AlertDialog;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.extra_reward.data.AdModuleExcitationBean;

public class AdInterceptor {

    public static boolean Intercept(Activity activity, AdModuleExcitationBean data) {
        if (activity == null || data == null || data.intercepted || data.surplusTimes <= 0) {
            return false;
        }
        data.intercepted = true;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.idiom_stay_message, data.surplusTimes, data.coin))
                .setPositiveButton(R.string.idiom_stay, null)
                .setNegativeButton(R.string.idiom_leave, (dialog, which) -> activity.finish())
                .show();
        return true;
    }
}
