/*
 * Singleton that looks up the account service through ARouter by its route path on every call. It
 * returns whatever provider is registered at that path.
 */
package sdk.lib.business.account;

import com.alibaba.android.arouter.launcher.ARouter;

import sdk.lib.business.account.service.AccountService;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public AccountService getAccountProvider() {
        return (AccountService) ARouter.getInstance().build("/account/provider/AccountServiceImp").navigation();
    }
}
