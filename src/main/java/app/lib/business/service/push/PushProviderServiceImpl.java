/*
 * Implements the push contract: the route path lets the router find this class, registration hands
 * the activity to PushSdk, and notificationNotify builds and posts one notification on the push
 * channel.
 */
package app.lib.business.service.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.facade.annotation.Route;

import lib.app.module.pushsdk.PushSdk;

@Route(path = "/push/provider/PushProviderService")
public class PushProviderServiceImpl implements PushProviderService {

    public static final String CHANNEL_ID = "push";

    @Override
    public void init(Context context) {
    }

    @Override
    public void registerPushOnBaseActivity(Activity activity) {
        PushSdk.getInstance().init(activity);
    }

    @Override
    public void notificationNotify(Context context, int notifyId, PendingIntent pendingIntent, String title, String content,
                                   String titleNew, String contentNew, int msgStyle, String iconUrl, int arriveVoice) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel whose id already exists doesn't add a second
            // one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The new title and text win when non-empty, else the plain ones show; tapping fires
        // pendingIntent and auto-cancel then removes the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(titleNew) ? title : titleNew)
                .setContentText(TextUtils.isEmpty(contentNew) ? content : contentNew)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Only a nonzero arriveVoice requests the default sound.
        if (arriveVoice != 0) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        // Posting again with the same notifyId replaces the earlier notification.
        manager.notify(notifyId, builder.build());
    }
}
