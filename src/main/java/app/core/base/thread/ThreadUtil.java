/*
 * Adds nothing: exposes the SDK's ThreadUtils static helpers under this package name.
 */
package app.core.base.thread;

public class ThreadUtil extends sdk.scene.core.thread.ThreadUtils {
}
