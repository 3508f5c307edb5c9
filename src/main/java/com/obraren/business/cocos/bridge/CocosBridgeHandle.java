/*
 * Lets Cocos JavaScript call methods on a Java object by name. bindBridge stores the target object
 * and the GL surface in static fields, call finds a declared method by reflection and invokes it,
 * and recycle clears both fields. The method takes a JSONObject and may also take a
 * CompletionHandler. Synchronous return values come back as a string, and asynchronous results are
 * sent back by evaluating callbackId('...') on the GL thread. bindBridge must come before call, or
 * call returns "".
 */
package com.obraren.business.cocos.bridge;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import service.ServiceLocator;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

@Keep
public class CocosBridgeHandle {
    public static final String TAG = "CocosBridgeHandle";


    public static Object sCocosBridgeObj;
    public static GLSurfaceView sCocos2dxGLSurfaceView;

    public static void bindBridge(Object obj, GLSurfaceView cocos2dxGLSurfaceView) {
        sCocosBridgeObj = obj;
        sCocos2dxGLSurfaceView = cocos2dxGLSurfaceView;
    }

    /**
     * Returns "" for a missing target, an empty name, bad JSON, a missing method or any thrown
     * exception; otherwise it returns the method's result as a string.
     */
    public static String call(String methodName, String arg, String callbackId) {
        if (null == sCocosBridgeObj || TextUtils.isEmpty(methodName))
            return "";

        Class<?> bridageClazz = sCocosBridgeObj.getClass();
        try {
            boolean hasCallBack = !TextUtils.isEmpty(callbackId);
            // arg must be JSON object text; otherwise this throws and the outer catch returns "".
            JSONObject arg_json = new JSONObject(arg);
            Method method;
            if (hasCallBack) {
                try {
                    // getDeclaredMethod only finds methods declared on the bound class itself, not
                    // inherited ones.
                    method = bridageClazz.getDeclaredMethod(methodName, JSONObject.class, CompletionHandler.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 没有带回调的方法时，退回到无回调的方法
                    method = bridageClazz.getDeclaredMethod(methodName, JSONObject.class);
                    // In this fallback the callback never fires, and JavaScript gets only the
                    // return value.
                    hasCallBack = false;
                }
            } else {
                method = bridageClazz.getDeclaredMethod(methodName, JSONObject.class);
            }
            // Allows private bridge methods to be invoked.
            method.setAccessible(true);
            Object ret = hasCallBack ? method.invoke(sCocosBridgeObj, arg_json, new CompletionHandler<String>() {

                @Override
                public void complete(String retValue) {
                    evalResultInJs(retValue, true);
                }

                @Override
                public void complete() {
                    evalResultInJs("", true);
                }

                @Override
                public void setProgressData(String value) {
                    evalResultInJs(value, false);
                }

                private void evalResultInJs(String result, boolean autoRemove) {
                    try {
                        if (null == result) result = "";
                        // For example, callbackId "cb1" and result "a b" encode to "a+b", which
                        // the replace turns into "a%20b", giving cb1('a%20b'); encoding also stops
                        // quotes in the result from breaking the quoted literal.
                        result = URLEncoder.encode(result, "UTF-8");
                        result = result.replaceAll("\\+", "%20");
                        final String object = String.format("%s('%s')", callbackId, result);
                        if (null != sCocos2dxGLSurfaceView) {
                            // queueEvent runs the call on the GL render thread; with no surface
                            // bound, the result is dropped.
                            sCocos2dxGLSurfaceView.queueEvent(() -> {
                                ServiceLocator.getInstance().getCocosService().cocos2dxJavascriptJavaBridgeEvalString(object);
                                SensorsDataAutoTrackHelper.trackTabHost(object);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }) : method.invoke(sCocosBridgeObj, arg_json);

            // Methods that return void give null here, which becomes "".
            if (null == ret) {
                return "";
            } else {
                return ret.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void recycle() {
        // Drops both static references so that neither object stays reachable through this class.
        sCocosBridgeObj = null;
        sCocos2dxGLSurfaceView = null;
    }


}
