// Stand-in for Umeng analytics' MobclickAgent: there is no session to save before the process ends.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Saves nothing here, unlike Umeng, which saves its pending statistics before the process
     * ends.
     */
    public static void onKillProcess(Context context) {
    }
}
