// Stand-in for a feed ad as the GDT SDK hands it out (legacy and unified data), made by the ad-network stand-in.
package adnet;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public final class GdtAd implements NativeADDataRef, NativeUnifiedADData {
    public final boolean unified;
    public int exposures;
    public int clicks;
    public boolean destroyed;
    private final AdNetwork.Ad ad;
    private NativeADEventListener listener;

    GdtAd(AdNetwork.Ad ad, boolean unified) {
        this.ad = ad;
        this.unified = unified;
    }

    @Override
    public void onExposured(View view) {
        exposures++;
    }

    @Override
    public void onClicked(View view) {
        clicks++;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        for (View v : clickViews) {
            v.setOnClickListener(x -> {
                if (!destroyed && listener != null) {
                    clicks++;
                    listener.onADClicked();
                }
            });
        }
        AdNetwork.post(0, () -> {
            if (!destroyed && listener != null && container.getParent() != null) {
                exposures++;
                listener.onADExposed();
            }
        });
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return ad.title;
    }

    @Override
    public String getDesc() {
        return ad.description;
    }

    @Override
    public String getIconUrl() {
        return ad.iconUrl;
    }

    @Override
    public List<String> getImgList() {
        return null;
    }

    @Override
    public String getImgUrl() {
        return ad.imageUrl;
    }

    @Override
    public boolean isAPP() {
        return ad.app;
    }

    @Override
    public boolean isAppAd() {
        return ad.app;
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
