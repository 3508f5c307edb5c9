/*
 * Rounds half up to one decimal from the float's printed form: 1.05f gives 1.1, not the 1.0 its
 * binary value would give.
 */
package app.lib.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    public static double tranDoubleOne(float value) {
        return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }
}
