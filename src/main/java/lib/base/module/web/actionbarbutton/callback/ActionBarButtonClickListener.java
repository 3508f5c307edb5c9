/*
 * Callback for a tap on an action-bar button, passed the button's index.
 */
package lib.base.module.web.actionbarbutton.callback;

public interface ActionBarButtonClickListener {
    void onButtonClick(int index);
}
