/*
 * Routes a page's file inputs to a FileChooserCallback, which picks the file and answers through
 * the ValueCallback it receives.
 */
package app.core.business.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hands the page's file inputs to the screen that picks the file. */
public class WebChromeClientWrapper extends WebChromeClient {

    public interface FileChooserCallback {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
    }

    private final FileChooserCallback fileChooserCallback;

    public WebChromeClientWrapper(FileChooserCallback callback) {
        fileChooserCallback = callback;
    }

    /**
     * Not part of the public WebChromeClient API, so it runs only for a caller that looks the
     * method up by name.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (fileChooserCallback != null) {
            fileChooserCallback.openFileChooserCallBack(uploadMsg, acceptType);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // False tells the WebView no chooser opened; after true the callback owner must call
        // onReceiveValue, with null on cancel.
        if (fileChooserCallback == null) {
            return false;
        }
        fileChooserCallback.showFileChooserCallBack(filePathCallback);
        return true;
    }
}
