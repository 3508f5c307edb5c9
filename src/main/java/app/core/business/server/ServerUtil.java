/*
 * Tells which fixed server address AppSettings.getHost(true) returns; the match is on exact text,
 * scheme and trailing slash included.
 */
package app.core.business.server;

import sdk.lib.business.net.AppSettings;

public class ServerUtil extends AppSettings {

    public static boolean isPreServerAddress() {
        return "http://pre.server.example/".equals(getHost(true));
    }

    public static boolean isDevServerAddress() {
        return "http://dev.server.example/".equals(getHost(true));
    }
}
