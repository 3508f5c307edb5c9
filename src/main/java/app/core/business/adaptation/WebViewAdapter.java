/*
 * Sets text zoom to 100 percent on the given WebView through one shared instance; a null view is
 * ignored.
 */
package app.core.business.adaptation;

import android.webkit.WebView;

/** Keeps pages laid out as designed whatever the system font scale. */
public class WebViewAdapter {

    private static final WebViewAdapter INSTANCE = new WebViewAdapter();

    public static WebViewAdapter getInstance() {
        return INSTANCE;
    }

    public void autoAdaptationWebView(WebView webView, String url) {
        if (webView != null) {
            webView.getSettings().setTextZoom(100);
        }
    }
}
