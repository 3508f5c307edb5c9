/*
 * Empty base type; AdConfig stores an instance of it.
 */
package lib.modules.adsdk.core.launch;

public class PageLaunchChecker {
}
