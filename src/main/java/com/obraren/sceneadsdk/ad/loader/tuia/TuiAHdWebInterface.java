/*
 * Lets page JavaScript close the hosting web container and report that a reward was earned by
 * setting the shared static flag RewardConfig.sRewardFinish. Both calls are logged under
 * NAME_INTERFACE.
 */
package com.obraren.sceneadsdk.ad.loader.tuia;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import sdk.scene.core.ad.loader.reward.RewardConfig;
import sdk.scene.core.log.Logger;
import sdk.scene.core.web.BaseWebInterface;
import sdk.scene.core.web.WebContainer;

/**
 * des:供网页调用的JavaScript接口
 */
@Keep
public class TuiAHdWebInterface extends BaseWebInterface {

    /**
     * Only used as the log tag in the code shown here.
     */
    public static final String NAME_INTERFACE = "TAHandler";

    public TuiAHdWebInterface(Context context, WebView webView, WebContainer webContainer) {
        super(context, webView, webContainer);
    }

    /**关闭当前页面*/
    @JavascriptInterface
    public void close() {
        // The container may be absent, so the close request is skipped and only the log line runs.
        WebContainer webContainer = getContainer();
        if (webContainer != null) {
            webContainer.close();
        }

        Logger.logi(NAME_INTERFACE, "close()");
    }

    /**奖励完成回调
     * @param data 页面传入的数据*/
    @JavascriptInterface
    public void reward(String data) {
        // The flag is process-wide and static, and nothing here resets it. The page's data
        // argument is only logged and never parsed.
        RewardConfig.sRewardFinish = true;

        Logger.logi(NAME_INTERFACE, "reward() : " + data);
    }
}
