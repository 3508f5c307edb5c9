/*
 * Adds nothing: exposes ServerUtil's static checks under this package name.
 */
package com.app.business.server;

import app.core.business.server.ServerUtil;

public class ServerAddressUtils extends ServerUtil {
}
