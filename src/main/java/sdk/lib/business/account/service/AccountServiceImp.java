/*
 * ARouter provider registered at the path AccountManager looks up. It reads the user id from the
 * "net_account" preferences and takes the channel from ChannelUtil.
 */
package sdk.lib.business.account.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;

import sdk.lib.business.bean.UserInfo;
import sdk.lib.business.channel.ChannelUtil;
import sdk.lib.business.net.AppSettings;
import sdk.scene.core.app.AppContextHolder;

@Route(path = "/account/provider/AccountServiceImp")
public class AccountServiceImp implements AccountService {

    @Override
    public void init(Context context) {
    }

    @Override
    public UserInfo getUserInfo() {
        SharedPreferences prefs = AppSettings.prefs(AppContextHolder.getApplicationContext());
        // No stored userId means no user, so null is returned rather than an empty UserInfo; the 0
        // default is never used once the key exists.
        if (!prefs.contains("userId")) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userId = prefs.getLong("userId", 0);
        return info;
    }

    @Override
    public String getActivityChannelLocal() {
        return ChannelUtil.getChannelFromApk(AppContextHolder.getApplicationContext());
    }
}
