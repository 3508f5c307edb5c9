/*
 * Adds nothing: exposes FileProviderUtil's static helpers under this package name.
 */
package com.app.business.device;

public class DeviceFileUtils extends app.core.business.device.FileProviderUtil {
}
