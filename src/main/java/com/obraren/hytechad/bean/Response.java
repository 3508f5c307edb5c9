/*
 * Field layout the ad JSON is parsed into. ads holds one native_material, whose type and
 * interaction_type decide how the ad is shown and handled, alongside its text, image and video
 * snippets and extra data.
 */
package com.obraren.hytechad.bean;

public class Response {
    public Ads ads;

    public Ads getAds() {
        return ads;
    }

    public static class Ads {
        public NativeMaterial native_material;

        public NativeMaterial getNative_material() {
            return native_material;
        }
    }

    public static class NativeMaterial {
        public int type;
        public int interaction_type;
        public TextIconSnippet text_icon_snippet;
        public ImageSnippet image_snippet;
        /**
         * The video has no getter, so callers read this field directly.
         */
        public Video video_snippet;
        public Ext ext;

        public int getType() {
            return type;
        }

        public int getInteraction_type() {
            return interaction_type;
        }

        public TextIconSnippet getText_icon_snippet() {
            return text_icon_snippet;
        }

        public ImageSnippet getImage_snippet() {
            return image_snippet;
        }

        public Ext getExt() {
            return ext;
        }
    }

    public static class Video {
        public String url;
    }
}
