/*
 * Handles vendor push callbacks. A new token becomes the PushManager client id and is reported to
 * the server along with the device type. Each message payload is parsed from JSON into a
 * MessageInfo and handed to PushManager. Only the sign-in status update runs on the calling
 * thread; the rest runs through runInThread.
 */
package lib.app.module.pushsdk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obraren.vipgift.push.PushManager;
import com.obraren.vipgift.push.data.MessageInfo;

import lib.app.base.device.DeviceUtil;
import pushvendor.PushVendor;
import sdk.scene.core.log.Logger;

public class PushReceiver extends PushVendor.Receiver {

    @Override
    protected void onToken(Context context, String token) {
        PushManager manager = PushManager.getInstance(context);
        manager.setClientId(token);
        manager.updateClientID(DeviceUtil.getDeviceType(), token);
    }

    @Override
    protected void onMessage(Context context, String payload) {
        final MessageInfo info;
        try {
            info = JSON.parseObject(payload, MessageInfo.class);
        } catch (RuntimeException e) {
            Logger.e("push payload unreadable: " + e.getMessage());
            return;
        }
        // The parser can return null without throwing, and such a payload is dropped.
        if (info == null) {
            return;
        }
        final PushManager manager = PushManager.getInstance(context);
        manager.handlerSignInStatus(info.getResponseParams());
        manager.runInThread(() -> {
            // When the manager reports this server id as already present, nothing else is done, so
            // a repeated delivery is not handled twice.
            if (manager.checkSQLiteHasMessageByServerId(info.getServerId())) {
                return;
            }
            // notify_type 0 takes the non-notification path; any other value takes the
            // notification path, followed by handleGetMsgData.
            if (info.getNotifyType() == 0) {
                manager.handlePushDataNotNotification(info);
            } else {
                manager.handlePushDataByNotification(info);
                manager.handleGetMsgData(info);
            }
        });
    }
}
