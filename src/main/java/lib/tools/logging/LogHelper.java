/*
 * Adds nothing to sdk.scene.core.log.Logger; it only subclasses it.
 */
package lib.tools.logging;

public class LogHelper extends sdk.scene.core.log.Logger {
}
