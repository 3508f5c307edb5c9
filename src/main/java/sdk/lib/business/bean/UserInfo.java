/*
 * Plain holder for a user id; the boxed Long lets the id be null.
 */
package sdk.lib.business.bean;

public class UserInfo {

    public Long userId;
}
