/*
 * The wall-clock offset is taken once at class load, so later clock changes don't move results:
 * offset 999600 plus elapsed 1400 gives 1001000.
 */
package app.lib.base.util;

import android.os.SystemClock;

public class TimeUtil {

    private static final TimeUtil INSTANCE = new TimeUtil();
    private final long offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    public static TimeUtil getInstance() {
        return INSTANCE;
    }

    public long getServiceTime() {
        return offset + SystemClock.elapsedRealtime();
    }
}
