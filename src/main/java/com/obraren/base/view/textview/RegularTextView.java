/*
 * A TextView that applies TextStyleUtil.setTextRegular to itself when it is built. Each of the
 * three constructors calls the parent constructor first and then initView, so the style is set
 * whether the view is created in code or inflated from XML. Because initView runs after super, the
 * change comes after the parent has read any XML attributes.
 */
package com.obraren.base.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.lib.base.util.TextStyleUtil;

public class RegularTextView extends AppCompatTextView {
    public RegularTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        TextStyleUtil.setTextRegular(this);
    }

    public RegularTextView(Context context,
                          @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RegularTextView(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
