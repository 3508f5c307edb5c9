/*
 * Holds the WebContainer given at construction and returns it from its getter.
 */
package sdk.scene.core.web;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebInterface {

    private final WebContainer container;

    public BaseWebInterface(Context context, WebView webView, WebContainer container) {
        this.container = container;
    }

    public WebContainer getContainer() {
        return container;
    }
}
