/*
 * Router-provided push contract: one call hooks the push SDK into an activity, the other posts a
 * notification built from the given texts and intent.
 */
package app.lib.business.service.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PushProviderService extends IProvider {

    void registerPushOnBaseActivity(Activity activity);

    void notificationNotify(Context context, int notifyId, PendingIntent pendingIntent, String title, String content,
                            String titleNew, String contentNew, int msgStyle, String iconUrl, int arriveVoice);
}
