package sdk.internal.core.dialog;

import android.content.Context;

public class DialogLauncher {

    public static void launch(Context context, String json) {
    }
}
