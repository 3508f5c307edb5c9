package h.y.a.c;

import com.nostra13.universalimageloader.core.ImageLoader;

import sdk.scene.core.image.ImageOptions;

public final class d_2 {
    public static ImageLoader getInstance() {
        ImageOptions.getDefaultOption();
        return ImageLoader.getInstance();
    }
}
