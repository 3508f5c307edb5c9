/*
 * Action bar built from one layout: a back image, a title and a menu container that
 * BaseWebInterface.setActionBarMenu fills with page-defined items.
 */
package com.obraren.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.business.R;

public class CommonActionBar extends FrameLayout {

    private final ImageView backImage;
    private final TextView titleText;
    private final LinearLayout menuContainer;

    public CommonActionBar(Context context) {
        // Passes null attributes, for bars built in code rather than inflated.
        this(context, null);
    }

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views here, so the lookups below find
        // them; the layout must hold all three ids.
        inflate(context, R.layout.business_common_actionbar_layout, this);
        backImage = findViewById(R.id.business_actionbar_back);
        titleText = findViewById(R.id.business_actionbar_title);
        menuContainer = findViewById(R.id.business_actionbar_menu);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        backImage.setOnClickListener(listener);
    }

    public ImageView getBackImage() {
        return backImage;
    }

    public LinearLayout getMenuContainer() {
        return menuContainer;
    }
}
