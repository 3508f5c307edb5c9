/*
 * Only the XML constructor exists; setTitleText is another name for setTitle.
 */
package com.obraren.business.view;

import android.content.Context;
import android.util.AttributeSet;

public class SuperCommonActionbar extends CommonActionBar {

    public SuperCommonActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }
}
