/*
 * Resolves the reward unit name from AppParams and writes it into text views that contain a
 * placeholder token.
 */
package sdk.scene.core.reward;

import android.text.TextUtils;
import android.widget.TextView;

import sdk.scene.core.app.AppContextHolder;

public class RewardUnitUtils {

    private static final String PLACEHOLDER = "REWARD_UNIT";

    public static String getRewardUnit() {
        String unit = AppContextHolder.getParams().getRewardUnit();
        // Falls back to a built-in unit when the configured one is null or empty.
        return TextUtils.isEmpty(unit) ? "现金豆" : unit;
    }

    public static void replaceRewardUnit(TextView textView) {
        if (textView != null && textView.getText() != null) {
            // Replaces every occurrence of the token. Only the plain string is set back, so any
            // styling spans in the old text are dropped.
            textView.setText(textView.getText().toString().replace(PLACEHOLDER, getRewardUnit()));
        }
    }
}
