/*
 * Image view that loads a URL through Universal Image Loader with the shared default options; it
 * only has the constructor for creation in code.
 */
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import sdk.scene.core.image.ImageOptions;

public class SceneGifView extends ImageView {

    public SceneGifView(Context context) {
        super(context);
    }

    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, this, ImageOptions.getDefaultOption());
    }
}
