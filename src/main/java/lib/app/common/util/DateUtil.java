/*
 * Formats the current date as yyyy-MM-dd under the root locale, building a new formatter on each
 * call.
 */
package lib.app.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }
}
