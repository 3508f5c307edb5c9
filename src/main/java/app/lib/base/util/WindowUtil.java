/*
 * Adds nothing: exposes the SDK's DialogUtils static helpers under this package name.
 */
package app.lib.base.util;

public class WindowUtil extends sdk.scene.core.util.screen.DialogUtils {
}
