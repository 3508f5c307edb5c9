/*
 * Adds nothing: exposes the SDK's ViewUtils static helpers under this package name.
 */
package app.core.business.view;

public class ViewUtil extends sdk.scene.core.util.ViewUtils {
}
