/*
 * Holds the page's buttons and the more flag; the list starts empty and its setter turns null into
 * a new empty list.
 */
package com.obraren.business.web.actionbarbutton.data;

import java.util.ArrayList;
import java.util.List;

/** The page's buttons; moreType puts them all behind one "more" button. */
public class ActionBarButtonList {
    private List<ActionBarButtonBean> buttons = new ArrayList<>();
    private boolean moreType;

    public List<ActionBarButtonBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<ActionBarButtonBean> buttons) {
        this.buttons = buttons == null ? new ArrayList<>() : buttons;
    }

    public boolean isMoreType() {
        return moreType;
    }

    public void setMoreType(boolean moreType) {
        this.moreType = moreType;
    }

    /**
     * True when any non-null button has its badge set: [null, plain, badged] gives true, and an
     * empty list gives false.
     */
    public boolean hasRedpoint() {
        for (ActionBarButtonBean button : buttons) {
            if (button != null && button.hasRedPoint()) {
                return true;
            }
        }
        return false;
    }
}
