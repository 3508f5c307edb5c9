/*
 * super.onCreate() runs first, so AppContextHolder already holds the application and its params
 * when the crash reporter, ad config and push SDK calls run. PushSdk.init ignores repeat calls.
 */
package lib.modules.app.proxy;

import android.app.Application;

import com.obraren.business.scenead.ADSdkPageLaunchChecker;

import crash.CrashReporter;
import lib.app.module.pushsdk.PushSdk;
import lib.modules.business.device.AdConfig;

/** The main process: the sub-process set-up, then the crash reporter, the ad layer's page checker and the push SDK. */
public class MainProcessProxy extends SubProcessProxy {

    public MainProcessProxy(Application application) {
        super(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.getInstance().init(application);
        AdConfig.getInstance().setAdSdkPageLaunchChecker(new ADSdkPageLaunchChecker());
        PushSdk.getInstance().init(application);
    }
}
