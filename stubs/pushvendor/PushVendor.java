// Stand-in for a phone vendor's push SDK and its server: once the app registers, hands it a token and messages by broadcast to its manifest receiver.
package pushvendor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushVendor {

    public static final String ACTION_TOKEN = "pushvendor.action.TOKEN";
    public static final String ACTION_MESSAGE = "pushvendor.action.MESSAGE";
    private static final String EXTRA = "data";

    public abstract static class Receiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra(EXTRA);
            if (ACTION_TOKEN.equals(intent.getAction())) {
                onToken(context, data);
            } else if (ACTION_MESSAGE.equals(intent.getAction())) {
                onMessage(context, data);
            }
        }

        protected abstract void onToken(Context context, String token);

        protected abstract void onMessage(Context context, String payload);
    }

    private static volatile boolean registered;

    public static void register(Context context) {
        registered = true;
    }

    public static void issueToken(Context context) {
        send(context, ACTION_TOKEN, UUID.randomUUID().toString().replace("-", ""));
    }

    public static void deliver(Context context, String payload) {
        send(context, ACTION_MESSAGE, payload);
    }

    private static void send(Context context, String action, String data) {
        if (!registered) {
            throw new IllegalStateException("app not registered with the push vendor");
        }
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA, data));
    }
}
