/*
 * Broadcast receiver for the system's close-system-dialogs broadcast that tells apart why it was
 * sent by comparing the "reason" extra with the constants declared here: home key, recent apps,
 * lock and assist.
 */
package com.obraren.sceneadsdk.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeWatcherReceiver extends BroadcastReceiver {
    public static final String HOME_WATCHER_TAG = "HomeWatcherReceiver";

    /**
     * Key of the extra that carries the reason string in the close-system-dialogs broadcast.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    /**
     * android锁屏广播的 reason
     */
    public static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
    public static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //Home键系统直接传递 action android.intent.action.CLOSE_SYSTEM_DIALOGS  通过判断 reason 是否是
        // SYSTEM_DIALOG_REASON_HOME_KEY 即可实现监听 home 键点击
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // The reason extra may be absent; putting the constant on the left keeps a null reason
            // from throwing, and such a reason matches none of the branches.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                //home键操作

            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                //long press the home key or "Recents"

            } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {

            } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {

            }
        }
    }
}
