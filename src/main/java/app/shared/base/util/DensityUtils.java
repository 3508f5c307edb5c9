/*
 * Adds nothing: exposes the SDK's DisplayUtils static helpers under this package name.
 */
package app.shared.base.util;

public class DensityUtils extends sdk.scene.core.util.display.DisplayUtils {
}
