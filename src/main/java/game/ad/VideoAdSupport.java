/*
 * Loads reward video ads with null AdParams and shows them by position. Otherwise it behaves as
 * AdSupport.
 */
package game.ad;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdSupport extends AdSupport {

    public VideoAdSupport(Activity activity) {
        super(activity);
    }

    public void loadAdSdk(JSONObject msg, Callback callback) throws JSONException {
        load(msg, null, callback);
    }

    public void showAd(JSONObject msg) throws JSONException {
        show(msg);
    }
}
