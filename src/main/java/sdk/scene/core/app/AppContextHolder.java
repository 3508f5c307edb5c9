package sdk.scene.core.app;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }
}
