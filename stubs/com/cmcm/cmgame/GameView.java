// Stand-in for the CMGame SDK's game-list view: one row per game of the SDK stand-in; a tap starts that game.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GameView extends LinearLayout {

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void inflate(Activity activity) {
        if (!CmGameSdk.isInit()) {
            throw new IllegalStateException("game sdk not initialised");
        }
        CmGameSdk.setPage(activity);
        removeAllViews();
        for (String[] game : CmGameSdk.GAMES) {
            TextView row = new TextView(activity);
            row.setText(game[1]);
            row.setTextSize(20);
            row.setPadding(40, 40, 40, 40);
            row.setOnClickListener(v -> CmGameSdk.startH5Game(game[0]));
            addView(row);
        }
    }
}
