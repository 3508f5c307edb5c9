// Stand-in for the CMGame SDK's game page: shows the name of the game being played.
package com.cmcm.cmgame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class H5GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("name"));
        setContentView(view);
    }
}
