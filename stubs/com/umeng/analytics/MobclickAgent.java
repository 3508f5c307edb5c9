// Stand-in for Umeng analytics' MobclickAgent: records the calls, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static int killProcessCalls;

    public static void onKillProcess(Context context) {
        killProcessCalls++;
    }
}
