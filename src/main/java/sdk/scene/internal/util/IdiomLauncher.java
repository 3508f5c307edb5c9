package sdk.scene.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IdiomLauncher {

    public static void launchIdiomAnswer(Context context) {
        Intent intent = new Intent().setClassName(context, "com.obraren.sceneadsdk.idiom_answer.IdiomAnswerActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
