/*
 * Gives default display options for Universal Image Loader, built lazily with memory and disk
 * caching on. If the loader is not yet initialized, it is first initialized with a default
 * configuration.
 */
package sdk.scene.core.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import sdk.scene.core.app.AppContextHolder;

public class ImageOptions {
    private static DisplayImageOptions sDefault;

    public static DisplayImageOptions getDefaultOption() {
        // Initializing here lets callers display images without a separate setup step. It needs
        // AppContextHolder's application to be set.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(AppContextHolder.getApplication()));
        }
        // Built on the first call and reused afterwards.
        if (sDefault == null) {
            sDefault = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return sDefault;
    }
}
