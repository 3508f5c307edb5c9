package lib.base.module.web;

public class WebJsUtils extends app.core.business.webview.WebViewUtil {
}
