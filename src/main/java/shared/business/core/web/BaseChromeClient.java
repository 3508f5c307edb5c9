/*
 * Passes a FileChooserCallback up to WebChromeClientWrapper and adds nothing else.
 */
package shared.business.core.web;

import app.core.business.webview.WebChromeClientWrapper;

public class BaseChromeClient extends WebChromeClientWrapper {

    public BaseChromeClient(FileChooserCallback callback) {
        super(callback);
    }
}
