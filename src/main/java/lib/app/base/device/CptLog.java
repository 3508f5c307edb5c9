/*
 * Adds nothing to Logger and exposes the same logging under this package.
 */
package lib.app.base.device;

public class CptLog extends sdk.scene.core.log.Logger {
}
