/*
 * Counts calls per local calendar day in private preferences, stored as a day string plus a
 * counter. It reports when the daily cap of five is reached.
 */
package sdk.internal.core.guide.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

public class GuideLimitUtils {

    public static final int TOTAL_LIMIT_BY_DAY = 5;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("guide_limit", Context.MODE_PRIVATE);
    }

    private static String today() {
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }

    private static int countToday(Context context) {
        SharedPreferences prefs = prefs(context);
        // A stored day other than today, or no stored day, reads as zero. So a count of 5 saved
        // yesterday reads 0 today, and the next count writes 1.
        return today().equals(prefs.getString("day", null)) ? prefs.getInt("count", 0) : 0;
    }

    public static void countLimitNumByDay(Context context) {
        int count = countToday(context) + 1;
        prefs(context).edit().putString("day", today()).putInt("count", count).apply();
    }

    public static boolean isLimitTotalNumByDay(Context context) {
        return countToday(context) >= TOTAL_LIMIT_BY_DAY;
    }
}
