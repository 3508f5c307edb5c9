/*
 * Wraps a WebView that fills this frame. initWebViewInterface must be called to turn on JavaScript
 * and DOM storage and attach the clients that forward events. The listener can be set before or
 * after that call, since each callback reads the field when it fires. loadWebUrl can add a phead
 * header, and destroy detaches the WebView and destroys it.
 */
package com.obraren.sceneadsdk.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Collections;

import scene.sdk.core.web.WebLoadListener;
import sdk.lib.business.net.AppSettings;

/** A web view that tells its WebLoadListener the page title, each link followed inside it, and each finished load. */
public class SceneSdkWebView extends FrameLayout {

    private final WebView webView;
    private WebLoadListener listener;

    public SceneSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebViewInterface() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself, so the listener is only
                // informed and cannot block the jump.
                if (listener != null) {
                    listener.onStartInnerJump(url);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }
        });
    }

    public void setCusWebLoadListener(WebLoadListener listener) {
        this.listener = listener;
    }

    public void loadWebUrl(String url, boolean sendPhead) {
        if (sendPhead) {
            // Sends the phead JSON from AppSettings as an extra HTTP header named phead, on this
            // request only.
            webView.loadUrl(url, Collections.singletonMap("phead", AppSettings.getPheadJson(getContext()).toString()));
        } else {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        // The listener is dropped first so late callbacks reach no one. The view leaves the layout
        // before it is destroyed.
        listener = null;
        removeView(webView);
        webView.destroy();
    }
}
