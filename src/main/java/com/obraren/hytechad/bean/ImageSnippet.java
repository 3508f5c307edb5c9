/*
 * A text-icon snippet plus the url of its big image.
 */
package com.obraren.hytechad.bean;

public class ImageSnippet extends TextIconSnippet {
    public String url;
}
