/*
 * Holds the visible menu items and the overflow info. The normal list starts empty, and a null
 * passed to its setter becomes a new empty list, so its getter never returns null.
 */
package lib.base.module.web.actionbarmenu.data;

import java.util.ArrayList;

public class ActionBarMenuData {
    private ArrayList<ActionBarMenuItem> action_bar_normal_list = new ArrayList<>();
    /**
     * Null until a value is set; nothing substitutes a default.
     */
    private ActionBarHideInfo action_bar_hide_info;

    public ArrayList<ActionBarMenuItem> getAction_bar_normal_list() {
        return action_bar_normal_list;
    }

    public void setAction_bar_normal_list(ArrayList<ActionBarMenuItem> list) {
        action_bar_normal_list = list == null ? new ArrayList<>() : list;
    }

    public ActionBarHideInfo getAction_bar_hide_info() {
        return action_bar_hide_info;
    }

    public void setAction_bar_hide_info(ActionBarHideInfo info) {
        action_bar_hide_info = info;
    }
}
