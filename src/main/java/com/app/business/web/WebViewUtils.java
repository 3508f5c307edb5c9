/*
 * Adds nothing: exposes WebViewUtil's static helpers under this package name.
 */
package com.app.business.web;

public class WebViewUtils extends app.core.business.webview.WebViewUtil {
}
