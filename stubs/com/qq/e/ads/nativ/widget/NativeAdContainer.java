// Stand-in for the GDT SDK's container view that a unified feed ad is bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    /**
     * Only this constructor exists, so unlike the SDK's container this one cannot be inflated from
     * layout XML.
     */
    public NativeAdContainer(Context context) {
        super(context);
    }
}
