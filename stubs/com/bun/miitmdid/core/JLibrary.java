// Stand-in for the MSA device-id SDK's early entry point (the SDK is not served here): it loads nothing.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
