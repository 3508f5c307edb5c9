/*
 * Collects diagnostics (APK channel, activity channel, pversion, app version code, access token,
 * user id, phone id, OAID and IP address) and turns each into a copyable debug item in one
 * section. Every value is read once, when getInformationDisplay runs, so the section shows a
 * snapshot rather than live values.
 */
package com.obraren.main.debug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.debugtools.model.DebugModel;
import com.obraren.debugtools.model.subitem.DebugModelItem;
import com.obraren.debugtools.model.subitem.DebugModelItemCopyFac;

import lib.modules.common.util.ProcessUtil;
import sdk.lib.business.account.AccountManager;
import sdk.lib.business.account.service.AccountService;
import sdk.lib.business.bean.UserInfo;
import sdk.lib.business.channel.ChannelUtil;
import sdk.lib.business.net.AppSettings;
import sdk.scene.core.app.AppContextHolder;
import sdk.lib.business.utils.DeviceConfig;
import lib.app.base.device.DeviceUtil;
import sdk.lib.business.utils.NetworkUtil;

public class InformationDisplay {

    public static DebugModel getInformationDisplay(Activity activity) {
        DebugModelItem debugModelItemChannelShow = createCopyItem(ChannelUtil.getChannelFromApk(AppContextHolder.getApplicationContext()), "当前ApkChannel");
        // A null or empty access token is replaced by a placeholder label; otherwise
        // getAccessToken is called a second time to supply the shown value.
        DebugModelItem debugModelItemTokenShow = createCopyItem(TextUtils.isEmpty(AppSettings.getAccessToken()) ? "没有登录" : AppSettings.getAccessToken(), "当前用户的token");
        String userId = "没有登录";
        // The account service is looked up by its ARouter path and cast; a null UserInfo and a
        // null userId both keep the not-logged-in label, so String.valueOf only ever sees a
        // present id.
        UserInfo userInfo = ((AccountService) ARouter.getInstance().build("/account/provider/AccountServiceImp").navigation()).getUserInfo();
        if (userInfo != null) {
            if (userInfo.userId != null) {
                userId = String.valueOf(userInfo.userId);
            }
        }
        DebugModelItem debugModelItemUserIdShow = createCopyItem(userId, "当前用户ID");
        String deviceIdName = "当前设备ID";
        // Compares the raw Android ID with the phone id from AppSettings; when they differ, the
        // title gets a suffix marking the id as modified, while the shown value is still the
        // AppSettings phone id.
        if (!DeviceUtil.getAndroidId(AppContextHolder.getApplicationContext()).equals(AppSettings.getPhoneId(AppContextHolder.getApplicationContext()))) {
            deviceIdName = "当前设备ID(被修改过了)";
        }
        DebugModelItem debugModelItemDeviceIdShow = createCopyItem(AppSettings.getPhoneId(AppContextHolder.getApplicationContext()), deviceIdName);
        DebugModelItem itemPversion = createCopyItem(String.valueOf(DeviceConfig.getInstance().getDebugPversion()), "当前pversion");
        Context applicationContext = AppContextHolder.getApplicationContext();
        // cversion is the installed version code looked up through ProcessUtil for this app's own
        // package name, whereas pversion above is the debug value held by DeviceConfig.
        DebugModelItem itemCversion = createCopyItem(String.valueOf(ProcessUtil.getAppVersionCode(applicationContext, applicationContext.getPackageName())), "当前cversion");
        DebugModelItem itemIp = createCopyItem(NetworkUtil.getIPAddress(), "当前IP");
        DebugModelItem itemOAID = createCopyItem(DeviceConfig.getInstance().getOAID(), "当前设备OAID");
        DebugModelItem itemActivityChannel = createCopyItem(AccountManager.getInstance().getAccountProvider().getActivityChannelLocal(), "当前ActivityChannel");

        // Append order sets the on-screen order, which differs from creation order: channels and
        // versions first, then token and user id, then device identifiers and IP.
        return DebugModel.newDebugModel("信息展示")
                .appendItem(debugModelItemChannelShow)
                .appendItem(itemActivityChannel)
                .appendItem(itemPversion)
                .appendItem(itemCversion)
                .appendItem(debugModelItemTokenShow)
                .appendItem(debugModelItemUserIdShow)
                .appendItem(debugModelItemDeviceIdShow)
                .appendItem(itemOAID)
                .appendItem(itemIp);
    }

    /**
     * 复制文本
     */
    public static DebugModelItem createCopyItem(String defaultValue, String showTitle) {
        // The two captured strings are returned unchanged by the ISettingCopy getters, so each
        // item keeps the text it was created with; a null value is passed through as is.
        return new DebugModelItemCopyFac().initializeItem(new DebugModelItemCopyFac.DebugModelItemCopy.ISettingCopy() {
            @Override
            public String defaultValue() {
                return defaultValue;
            }

            @Override
            public String showTitle() {
                return showTitle;
            }
        });
    }
}
