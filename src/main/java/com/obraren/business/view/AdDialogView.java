/*
 * The class-name tag lets a host find this view among the content view's children; back detaches
 * it from its parent and always reports handled.
 */
package com.obraren.business.view;

import android.content.Context;
import android.widget.FrameLayout;

import sdk.scene.core.util.ViewUtils;

/** An ad shown over a page (added to the content view, tagged with this class's name); back closes it. */
public class AdDialogView extends FrameLayout {

    public AdDialogView(Context context) {
        super(context);
        setTag(AdDialogView.class.getName());
    }

    public boolean onBackPressed() {
        ViewUtils.removeParent(this);
        return true;
    }
}
