/*
 * Shows the url from the starting intent in a full-screen WebView with JavaScript on. Any download
 * the page starts goes to ApkDownloader along with the intent's download name and four report url
 * lists. Back steps through the page history before it closes the activity.
 */
package com.obraren.hytechad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.ad.core.util.ApkDownloader;

public class WebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        Intent intent = getIntent();
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener((url, userAgent, disposition, mime, length) ->
                new ApkDownloader(this, url, intent.getStringExtra("download_name")).startDownloadWithReport(
                        intent.getStringArrayListExtra("start_download"), intent.getStringArrayListExtra("end_download"),
                        intent.getStringArrayListExtra("start_install"), intent.getStringArrayListExtra("end_install")));
        webView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super, so it is released along with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
