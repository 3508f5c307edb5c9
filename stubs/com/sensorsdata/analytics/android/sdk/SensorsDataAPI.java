// Stand-in for the Sensors Analytics SDK's API: records tracked events in the log, sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /**
     * The SDK adds preset properties and queues the event for upload, but this one only logs the
     * name and properties.
     */
    public void track(String eventName, JSONObject properties) {
        Log.d("SensorsStub", "track " + eventName + " " + properties);
    }
}
