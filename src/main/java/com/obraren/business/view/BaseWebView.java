/*
 * A DWebView subclass that, in debug builds, follows each evaluated script with a snippet adding a
 * debug console script tag to the page, and forwards scroll changes to an optional listener set
 * through setOnScrollChangedCallback.
 */
package com.obraren.business.view;

import android.content.Context;
import android.util.AttributeSet;

import lib.app.base.config.AppConfig;
import wendu.dsbridge.DWebView;

/**
 * @description: 修改自wendu.dsbridge.DWebView，主要为了支持注入vconsole
 */
public class BaseWebView extends DWebView {
    public ScrollChangedListener scrollCallback;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void evaluateJavascript(String script) {
        // The caller's script always runs first; the console snippet is only appended after it.
        super.evaluateJavascript(script);
        if(AppConfig.isDebug()){
            // The snippet first looks for an element with id vconsole, so repeated calls on one
            // document add the tag only once, while a newly loaded page gets it again.
            super.evaluateJavascript("if(!document.getElementById('vconsole')){var script = document.createElement('script');script.id='vconsole';script.type = \"text/javascript\";script.src = './vconsole.min.bac6b.js';script.addEventListener('load', function (){new VConsole();}, false);document.body.appendChild(script);}");
        }
    }

    public interface ScrollChangedListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    public ScrollChangedListener getOnScrollChangedCallback() {
        return scrollCallback;
    }

    /*override the original method*/
    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, scrolling only runs the base behaviour.
        if (scrollCallback != null)
            scrollCallback.onScroll(x, y, oldX, oldY);
    }

    public void setOnScrollChangedCallback(ScrollChangedListener listener) {
        this.scrollCallback = listener;
    }
}
