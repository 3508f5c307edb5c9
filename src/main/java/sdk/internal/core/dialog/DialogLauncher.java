/*
 * Parses a JSON launch command and acts only on type "generalDialog" with a param.config object.
 * It converts that config into a GeneralWinningDialogBean and hands it to AppContextHolder to
 * show.
 */
package sdk.internal.core.dialog;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obraren.sceneadsdk.WinningDialog.data.GeneralWinningDialogBean;

import sdk.scene.core.app.AppContextHolder;

public class DialogLauncher {

    public static void launch(Context context, String json) {
        JSONObject launch = JSON.parseObject(json);
        JSONObject param = launch.getJSONObject("param");
        // Any other type, or a missing param or config, is ignored without error.
        if ("generalDialog".equals(launch.getString("type")) && param != null && param.getJSONObject("config") != null) {
            AppContextHolder.showGeneralWinningDialog(param.getJSONObject("config").toJavaObject(GeneralWinningDialogBean.class));
        }
    }
}
