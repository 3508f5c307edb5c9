/*
 * Exposes one shared instance, created when the class loads, that keeps the app build
 * configuration passed to its setter.
 */
package lib.modules.business.config;

import lib.modules.app.build.AppBuildConfig;

public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private AppBuildConfig appBuildConfig;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void setAppBuildConfig(AppBuildConfig appBuildConfig) {
        this.appBuildConfig = appBuildConfig;
    }
}
