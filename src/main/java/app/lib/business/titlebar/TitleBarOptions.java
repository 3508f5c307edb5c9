/*
 * Mutable holder for a title bar's text; title stays public and writable.
 */
package app.lib.business.titlebar;

public class TitleBarOptions {

    public String title;

    public TitleBarOptions(String title) {
        this.title = title;
    }
}
