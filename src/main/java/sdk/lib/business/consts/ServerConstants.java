/*
 * Holds the default data-server base URL, which ends in a slash so request paths append directly.
 */
package sdk.lib.business.consts;

public class ServerConstants {

    public static final String NORMAL_DATA_SERVER_ADDRESS = "http://api.server.example/";
}
