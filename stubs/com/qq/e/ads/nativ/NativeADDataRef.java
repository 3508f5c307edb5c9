// Stand-in for the GDT SDK's legacy self-rendered feed ad data.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {
    void onExposured(View view);

    void onClicked(View view);

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgList();

    String getImgUrl();

    boolean isAPP();
}
