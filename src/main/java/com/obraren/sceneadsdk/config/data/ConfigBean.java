/*
 * Holds two on/off switches for idiom screens, animation and new pop style, read through boolean
 * getters.
 */
package com.obraren.sceneadsdk.config.data;

public class ConfigBean {

    public boolean idiomAnimation;
    public boolean idiomPopNewStyle;

    public boolean isIdiomAnimation() {
        return idiomAnimation;
    }

    public boolean isIdiomPopNewStyle() {
        return idiomPopNewStyle;
    }
}
