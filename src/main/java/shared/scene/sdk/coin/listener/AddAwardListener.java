package shared.scene.sdk.coin.listener;

import sdk.internal.core.coin.callback.AddAwardCallback;

public interface AddAwardListener extends AddAwardCallback {
}
