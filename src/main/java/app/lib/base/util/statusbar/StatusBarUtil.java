/*
 * Adds nothing: exposes the SDK's DialogUtils static helpers under this package name.
 */
package app.lib.base.util.statusbar;

public class StatusBarUtil extends sdk.scene.core.util.screen.DialogUtils {
}
