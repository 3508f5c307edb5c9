/*
 * EventBus payload carrying user info. WHAT_LOADED marks fresh data from a user-info fetch or a
 * coin award, posted by UserInfoManager and NewsController.
 */
package sdk.core.internal.user.event;

import com.obraren.sceneadsdk.coin.data.UserInfoBean;

public class UserInfoEvent {

    public static final int WHAT_LOADED = 2;

    private final int what;
    private final UserInfoBean data;

    public UserInfoEvent(int what, UserInfoBean data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public UserInfoBean getData() {
        return data;
    }
}
