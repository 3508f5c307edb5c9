/*
 * Bean with a getter and setter per field. Unlike ActionBarMenuData, nothing replaces a null list
 * here, so getAction_bar_hide_list may return null.
 */
package lib.base.module.web.actionbarmenu.data;

import java.util.ArrayList;

/** The "more" icon and the entries it drops down. */
public class ActionBarHideInfo {
    private String icon;
    private ArrayList<ActionBarMenuItem> action_bar_hide_list;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<ActionBarMenuItem> getAction_bar_hide_list() {
        return action_bar_hide_list;
    }

    public void setAction_bar_hide_list(ArrayList<ActionBarMenuItem> list) {
        action_bar_hide_list = list;
    }
}
