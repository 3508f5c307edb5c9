/*
 * Empty type that GlobalConfig holds through setAppBuildConfig.
 */
package lib.modules.app.build;

public class AppBuildConfig {
}
