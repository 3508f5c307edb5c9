/*
 * Plain mutable holder whose fields all start empty, so a button with no type set counts as type
 * 0.
 */
package com.obraren.business.web.actionbarbutton.data;

/** One button as the page sends it: type 0 icon, 1 text, else icon and text; the script its tap runs. */
public class ActionBarButtonBean {
    private int type;
    /**
     * Icon source, used for every type other than 1.
     */
    private String src;
    private String text;
    private String javascript;
    /**
     * Badge flag; clearRedPoint does the same as setRedPoint(false), and
     * ActionBarButtonList.hasRedpoint reads it across buttons.
     */
    private boolean redPoint;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJavascript() {
        return javascript;
    }

    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }

    public boolean hasRedPoint() {
        return redPoint;
    }

    public void clearRedPoint() {
        redPoint = false;
    }
}
