/*
 * Builds a debug-panel section with two buttons: one asks UserRemover to delete the current user
 * and calls ProcessPhoenix.triggerRebirth when that succeeds, the other clears the default WebView
 * preference store. Each click toasts before and after its work, and any exception thrown
 * synchronously inside a click is printed rather than passed on.
 */
package com.obraren.main.debug;

import android.content.Context;

import com.obraren.business.utils.ProcessPhoenix;
import com.obraren.debugtools.model.DebugModel;
import com.obraren.debugtools.model.subitem.DebugModelItem;
import com.obraren.debugtools.model.subitem.DebugModelItemButtonFac;

import sdk.lib.base.utils.ToastUtil;
import sdk.scene.core.app.AppContextHolder;
import lib.app.base.device.PrefsHelper;
import sdk.lib.user.api.UserRemover;

public class FunctionSwitch {

    public static DebugModel newDebugModel() {
        DebugModelItem debugModelItemClear = DebugModelItemButtonFac.getDebugModelItemButton(new DebugModelItemButtonFac.MISettingButton("清理账户") {
            @Override
            public void onClick(Context context) {
                try {
                    ToastUtil.showSingleToast(context,"开始清理账户信息");
                    // Only the success callback calls triggerRebirth; the error callback just
                    // toasts, so a failed removal leaves the process running with the existing
                    // account.
                    UserRemover.getInstance().delUser(response -> {
                        ToastUtil.showSingleToast(context,"清理成功");
                        ProcessPhoenix.triggerRebirth(context);
                    }, error -> {
                        ToastUtil.showSingleToast(context,"清理失败");
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        DebugModelItem debugModelItemClearWebviewSp = DebugModelItemButtonFac.getDebugModelItemButton(new DebugModelItemButtonFac.MISettingButton("清理H5存储数据") {
            @Override
            public void onClick(Context context) {
                try {
                    ToastUtil.showSingleToast(context,"开始清理H5存储据");
                    // The preference store is fetched with the application context, not the
                    // clicked view's context, and the success toast is shown as soon as clear()
                    // returns.
                    PrefsHelper.getDefaultWebViewPreference(AppContextHolder.getApplicationContext()).clear();
                    ToastUtil.showSingleToast(context,"清理成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return DebugModel.newDebugModel("特殊功能")
                .appendItem(debugModelItemClear)
                .appendItem(debugModelItemClearWebviewSp);
    }
}
