/*
 * Builds an edge-to-edge screen with no title bar. Both status bar colors resolve to the same
 * transparent color, the content does not reserve status bar space, and the null titleBarOptions
 * hides the bar. Subclasses then only supply layoutResID and initView.
 */
package com.obraren.business.activity;

import androidx.annotation.Nullable;

import com.obraren.business.R;

import app.lib.business.titlebar.TitleBarOptions;

public abstract  class BaseTransparentActivity extends BaseTitleBarActivity {

    @Override
    public int statusBarColor() {
        return R.color.color_00000000;
    }

    @Override
    public int statusBarMColor() {
        return statusBarColor();
    }

    @Override
    public boolean isFitsSystemWindows(){
        return false;
    }

    @Override
    @Nullable
    public TitleBarOptions titleBarOptions() {
        return null;
    }

}
