// Stand-in for DSBridge 2.x DWebView: the page's _dsbridge.call(method, args) reaches the object set with setJavascriptInterface.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class DWebView extends WebView {

    private Object jsObject;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void setJavascriptInterface(Object object) {
        jsObject = object;
    }

    /** What the page's dsBridge.call sends: a method name and a JSON object (with _dscbstub for an async call). */
    @JavascriptInterface
    public String call(String methodName, String args) {
        if (jsObject == null) {
            return "";
        }
        try {
            JSONObject arg = new JSONObject(args == null || args.isEmpty() ? "{}" : args);
            String stub = arg.optString("_dscbstub");
            Class<?> type = jsObject.getClass();
            if (!stub.isEmpty()) {
                try {
                    Method method = type.getDeclaredMethod(methodName, JSONObject.class, CompletionHandler.class);
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        method.invoke(jsObject, arg, handler(stub));
                        return "";
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }
            Method method = type.getDeclaredMethod(methodName, JSONObject.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return "";
            }
            Object ret = method.invoke(jsObject, arg);
            return ret == null ? "" : ret.toString();
        } catch (Exception e) {
            Log.w("DWebView", "call " + methodName, e);
            return "";
        }
    }

    private CompletionHandler<Object> handler(String stub) {
        return new CompletionHandler<Object>() {
            @Override
            public void complete(Object retValue) {
                evaluateJavascript(stub + "(" + JSONObject.quote(retValue == null ? "" : retValue.toString()) + ")");
            }

            @Override
            public void complete() {
                complete("");
            }

            @Override
            public void setProgressData(Object value) {
                evaluateJavascript(stub + "(" + JSONObject.quote(value == null ? "" : value.toString()) + ",true)");
            }
        };
    }

    public void evaluateJavascript(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            post(() -> super.evaluateJavascript(script, null));
        }
    }
}
