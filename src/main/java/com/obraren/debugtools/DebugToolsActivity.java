/*
 * Builds a debug screen in code: for the switch, display and edit models in turn, a bold gray
 * header row and one tappable row per item, all in a scrolling vertical list.
 */
package com.obraren.debugtools;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraren.debugtools.model.DebugModel;
import com.obraren.debugtools.model.subitem.DebugModelItem;
import com.obraren.main.debug.FunctionSwitch;
import com.obraren.main.debug.InformationDisplay;
import com.obraren.main.debug.InformationEdit;

import java.util.Arrays;


public class DebugToolsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (DebugModel model : Arrays.asList(FunctionSwitch.newDebugModel(), InformationDisplay.getInformationDisplay(this), InformationEdit.getInformationEdit(this))) {
            TextView header = row(model.getTitle());
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setBackgroundColor(0xFFE0E0E0);
            list.addView(header);
            for (DebugModelItem item : model.getItems()) {
                TextView row = row(item.text());
                // The item gets this activity and a refresher that re-reads item.text() into the
                // same row, so a tap that changes a value shows it at once.
                row.setOnClickListener(v -> item.onItemClick(this, () -> row.setText(item.text())));
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private TextView row(String text) {
        TextView view = new TextView(this);
        // 12 dp in pixels: a density of 3 gives 36 pixels on every side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        return view;
    }
}
