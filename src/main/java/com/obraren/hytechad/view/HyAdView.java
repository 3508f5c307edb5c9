/*
 * A frame view that renders an ad response by inflating hy_ad_view. Video ads play in the layout's
 * VideoView with a close button; other ads fill in the title, the text and either a big image or
 * an icon. After rendering, it creates an HyAdViewHandle on the same response and listener and
 * gives it this view to render into. Video close, completion and error go to the listener, and
 * close also goes to the OnVideoClosedListener.
 */
package com.obraren.hytechad.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obraren.hytechad.HyAdViewHandle;
import com.obraren.hytechad.R;
import com.obraren.hytechad.bean.Response;
import com.obraren.hytechad.bean.TextIconSnippet;

import sdk.ad.core.listener.LoadNativeAdListener;
import sdk.ad.core.listener.OnVideoClosedListener;
import sdk.scene.core.image.ImageOptions;

public class HyAdView extends FrameLayout {
    private OnVideoClosedListener closedListener;

    public HyAdView(Context context) {
        super(context);
    }

    public void setOnVideoClosedListener(OnVideoClosedListener listener) {
        closedListener = listener;
    }

    public void setAdData(Response response, LoadNativeAdListener listener) {
        // The view is cleared first so a second call replaces the old ad; a response missing ads
        // or native material leaves the view empty and no handle is made.
        removeAllViews();
        if (response == null || response.getAds() == null || response.getAds().getNative_material() == null) {
            return;
        }
        Response.NativeMaterial material = response.getAds().getNative_material();
        inflate(getContext(), R.layout.hy_ad_view, this);
        if (material.getType() == 4) {
            findViewById(R.id.hy_content).setVisibility(GONE);
            playVideo(material.video_snippet, listener);
        } else {
            boolean image = material.getImage_snippet() != null;
            TextIconSnippet snippet = image ? material.getImage_snippet() : material.getText_icon_snippet();
            // With neither snippet, the layout stays inflated but unfilled and no handle is made.
            if (snippet == null) {
                return;
            }
            ((TextView) findViewById(R.id.hy_title)).setText(snippet.title);
            ((TextView) findViewById(R.id.hy_text)).setText(snippet.text);
            // The same flag picks both the view and the url: an image ad loads image_snippet.url
            // into hy_image, while a text-icon ad loads its img into hy_icon.
            ImageView picture = findViewById(image ? R.id.hy_image : R.id.hy_icon);
            picture.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(image ? material.getImage_snippet().url : snippet.img, picture, ImageOptions.getDefaultOption());
        }
        new HyAdViewHandle(getContext(), response, listener).setRenderView(this);
    }

    private void playVideo(Response.Video video, LoadNativeAdListener listener) {
        VideoView player = findViewById(R.id.hy_video);
        View close = findViewById(R.id.hy_close);
        close.setOnClickListener(v -> {
            player.stopPlayback();
            if (listener != null) {
                listener.onAdClose();
            }
            if (closedListener != null) {
                closedListener.onClosed();
            }
        });
        player.setVisibility(VISIBLE);
        player.setOnCompletionListener(mp -> {
            // Close is made visible when the video ends or fails.
            close.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            close.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onVideoFail("video error " + what);
            }
            // Returning true marks the error as handled, so VideoView neither calls the completion
            // listener nor shows its own error dialog.
            return true;
        });
        // A missing video snippet is played as an empty Uri.
        player.setVideoURI(Uri.parse(video == null ? "" : video.url));
        player.start();
    }
}
