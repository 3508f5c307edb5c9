package lib.modules.app.proxy;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.web.WebRoutes;

import sdk.scene.core.app.AppContextHolder;

/** Any process but the main one: only what an activity started there needs. */
public class SubProcessProxy extends AppProxy {

    public SubProcessProxy(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        AppContextHolder.setApplication(application);
        ARouter.init(application);
        WebRoutes.register();
    }
}
