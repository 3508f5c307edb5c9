/*
 * Static helpers for WebView setup, url routing, posting and teardown, each used on its own with
 * no shared state.
 */
package app.core.business.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obraren.business.view.BaseWebView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import lib.app.base.config.AppConfig;
import sdk.lib.business.net.AppSettings;

public class WebViewUtil {

    public static void evaluateJavascript(BaseWebView webView, String script) {
        if (webView != null) {
            webView.evaluateJavascript(script);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setFullFunctionForWebView(Context context, WebView webView, boolean debug) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Appends the package name to the default user agent, so served pages can tell they run
        // inside this app.
        settings.setUserAgentString(settings.getUserAgentString() + " " + context.getPackageName());
        // Remote debugging of every WebView in the process follows the debug flag.
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    /** A page of the app's own server. */
    public static boolean isInnerUrl(String url) {
        // Compares hosts only: any url whose host equals that of AppSettings.getHost(debug)
        // matches, whatever its scheme, port or path; a null url or one without a host gives
        // false.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(AppSettings.getHost(AppConfig.isDebug())).getHost());
    }

    /** Opens what is not a web page (intent:, market:, tel:, an app scheme) outside; true when the url is taken. */
    public static boolean handleUrlIntent(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            // intent: urls carry their own target and extras, so they are parsed whole instead of
            // wrapped in ACTION_VIEW.
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context may not be an activity, and starting from a non-activity needs a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
        // Also true when no app could start it, so the WebView never tries to load such a url
        // itself.
        return true;
    }

    public static void postUrlData(WebView webView, String url, JSONObject data) {
        webView.postUrl(url, data.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Stops loading and detaches the view first, since destroy expects a view already out of
        // the hierarchy.
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
