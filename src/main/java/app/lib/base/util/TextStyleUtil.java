/*
 * Text weight helpers: fake bold thickens strokes on any font through the paint, while medium and
 * regular swap the typeface family.
 */
package app.lib.base.util;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextStyleUtil {

    public static void setFakeBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    public static void setTextMedium(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public static void setTextRegular(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
