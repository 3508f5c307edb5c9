/*
 * Callback type for award requests; on success it receives the UserInfoBean the server returned.
 */
package sdk.internal.core.coin.callback;

import com.obraren.sceneadsdk.coin.data.UserInfoBean;

import sdk.scene.core.callback.ResultCallback;

public interface AddAwardCallback extends ResultCallback<UserInfoBean> {
}
