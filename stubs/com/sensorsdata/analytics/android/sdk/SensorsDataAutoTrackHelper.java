// Stand-in for the Sensors Analytics SDK's auto-track helper: records calls in the log, sends nothing.
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class SensorsDataAutoTrackHelper {

    private static final String TAG = "SensorsStub";

    /**
     * The SDK records a tap as an $AppClick event, but here only the view id is logged, or 0 for a
     * null view.
     */
    public static void trackViewOnClick(View view) {
        Log.d(TAG, "click " + (view != null ? view.getId() : 0));
    }

    public static void trackTabHost(Object tab) {
        Log.d(TAG, "tabHost " + tab);
    }

    public static void trackFragmentResume(Object fragment) {
        Log.d(TAG, "resume " + name(fragment));
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean visible) {
        Log.d(TAG, "visible " + name(fragment) + " " + visible);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        Log.d(TAG, "hidden " + name(fragment) + " " + hidden);
    }

    public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
        Log.d(TAG, "viewCreated " + name(fragment));
    }

    private static String name(Object o) {
        return o != null ? o.getClass().getName() : null;
    }
}
