/*
 * JSON-bound extra data for a native ad, holding the app name.
 */
package com.obraren.hytechad.bean;

public class Ext {
    public String appname;

    public String getAppname() {
        return appname;
    }

    @Override
    public String toString() {
        return "Ext{appname=" + appname + "}";
    }
}
