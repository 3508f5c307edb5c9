/*
 * ARouter provider contract for reading the stored user and the local channel string.
 */
package sdk.lib.business.account.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import sdk.lib.business.bean.UserInfo;

public interface AccountService extends IProvider {

    UserInfo getUserInfo();

    String getActivityChannelLocal();
}
