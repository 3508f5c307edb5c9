/*
 * Adds nothing: exposes the SDK's ThreadUtils static helpers under this package name.
 */
package com.app.common.thread;

public class ThreadHelper extends sdk.scene.core.thread.ThreadUtils {
}
