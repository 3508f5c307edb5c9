/*
 * Resolves the channel name in order of preference. A non-empty "temp_channel" from the property
 * store wins, then the CHANNEL meta-data entry in the app manifest, and otherwise an empty string.
 */
package sdk.lib.business.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.lib.business.utils.PropertyStore;

public class ChannelUtil {

    public static String getChannelFromApk(Context context) {
        String channel = PropertyStore.getInstance().getProperties("temp_channel", "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data, a missing key, or a failed lookup all yield an empty string,
            // never null.
            return meta != null ? meta.getString("CHANNEL", "") : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
