/*
 * Exposes the core ToastUtils under this package without adding members.
 */
package sdk.lib.base.utils;

public class ToastUtil extends sdk.scene.core.util.toast.ToastUtils {
}
