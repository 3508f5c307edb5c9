/*
 * Base for per-process start-up: subclasses keep the Application and run their set-up in onCreate.
 */
package lib.modules.app.proxy;

import android.app.Application;

public abstract class AppProxy {

    protected final Application application;

    public AppProxy(Application application) {
        this.application = application;
    }

    public abstract void onCreate();
}
