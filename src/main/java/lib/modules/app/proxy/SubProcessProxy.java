/*
 * Fills AppContextHolder with the application and an AppParams built from string resources, then
 * initialises ARouter and registers the web routes.
 */
package lib.modules.app.proxy;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.vipgift.R;
import com.obraren.web.WebRoutes;

import sdk.lib.business.consts.ServerConstants;
import sdk.lib.business.net.AppSettings;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.app.AppParams;

/** Any process but the main one: only what an activity started there needs. */
public class SubProcessProxy extends AppProxy {

    public SubProcessProxy(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        AppContextHolder.setApplication(application);
        // Test mode is on whenever the host returned by AppSettings.getHost(true) differs from
        // ServerConstants.NORMAL_DATA_SERVER_ADDRESS.
        AppContextHolder.setParams(new AppParams()
                .setPrdid(application.getString(R.string.prdid))
                .setTuiaAppKey(application.getString(R.string.tuia_app_key))
                .setTest(!ServerConstants.NORMAL_DATA_SERVER_ADDRESS.equals(AppSettings.getHost(true))));
        ARouter.init(application);
        WebRoutes.register();
    }
}
