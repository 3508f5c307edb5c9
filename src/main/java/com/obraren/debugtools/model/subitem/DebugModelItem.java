/*
 * Base for one debug row: subclasses give a title and a click action, and text puts the title and
 * an optional value on two lines.
 */
package com.obraren.debugtools.model.subitem;

import android.content.Context;

public abstract class DebugModelItem {

    public abstract String title();

    public String value() {
        return null;
    }

    public abstract void onItemClick(Context context, Runnable refresh);

    public String text() {
        String value = value();
        return value == null ? title() : title() + "\n" + value;
    }
}
