/*
 * Exposes the business module's CommonActionBar under this package, with only the two-argument
 * constructor that XML inflation uses.
 */
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.util.AttributeSet;

public class CommonActionBar extends com.obraren.business.view.CommonActionBar {

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
