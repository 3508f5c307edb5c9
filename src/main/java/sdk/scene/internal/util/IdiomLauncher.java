/*
 * Opens the idiom answer screen directly. The withdraw and sign pages open through a routed web
 * view whose address is the host from AppSettings.getHost(true) followed by a relative page path.
 */
package sdk.scene.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.sceneadsdk.idiom_answer.IdiomAnswerActivity;

import sdk.lib.business.net.AppSettings;

public class IdiomLauncher {

    public static void launchIdiomAnswer(Context context) {
        Intent intent = new Intent(context, IdiomAnswerActivity.class);
        // A Context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchWithdraw(Context context) {
        launchWeb(context, "提现", "h5/withdraw");
    }

    public static void launchSign(Context context, String from) {
        // Uri.encode escapes characters such as & or = in from, so they stay inside the from query
        // value.
        launchWeb(context, "签到", "h5/sign?from=" + Uri.encode(from));
    }

    private static void launchWeb(Context context, String title, String page) {
        ARouter.getInstance().build("/web/CommonWebViewActivity").withString("title", title)
                .withString("htmlUrl", AppSettings.getHost(true) + page).navigation(context);
    }
}
