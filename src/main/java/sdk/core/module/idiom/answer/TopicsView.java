/*
 * Lays out an idiom as a centered row of equal square cells, one per character, and lets a single
 * blank cell be filled in later.
 */
package sdk.core.module.idiom.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;

public class TopicsView extends LinearLayout {

    public static final char BLANK = '_';

    private TextView blankCell;

    public TopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setTopic(String idiom) {
        removeAllViews();
        // Cleared so that fill does nothing when the new idiom has no blank.
        blankCell = null;
        int size = getResources().getDimensionPixelSize(R.dimen.idiom_topic_cell);
        for (char c : idiom.toCharArray()) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(28);
            cell.setBackgroundResource(R.drawable.idiom_cell_bg);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(8, 8, 8, 8);
            addView(cell, lp);
            if (c == BLANK) {
                // An '_' character becomes the blank cell and shows no text; if several appear,
                // the last one is kept.
                blankCell = cell;
                cell.setBackgroundResource(R.drawable.idiom_blank_bg);
            } else {
                cell.setText(String.valueOf(c));
            }
        }
    }

    public void fill(String text) {
        if (blankCell != null) {
            blankCell.setText(text);
        }
    }
}
