// Stand-in for the CMGame SDK's game-list view: one row per game of the SDK stand-in; a tap starts that game.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import h.j.a.a_2;

public class GameView extends LinearLayout {

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void inflate(Activity activity) {
        if (!a_2.isInit()) {
            throw new IllegalStateException("game sdk not initialised");
        }
        a_2.setPage(activity);
        removeAllViews();
        for (String[] game : a_2.GAMES) {
            TextView row = new TextView(activity);
            row.setText(game[1]);
            row.setTextSize(20);
            row.setPadding(40, 40, 40, 40);
            row.setOnClickListener(v -> a_2.startH5Game(game[0]));
            addView(row);
        }
    }
}
