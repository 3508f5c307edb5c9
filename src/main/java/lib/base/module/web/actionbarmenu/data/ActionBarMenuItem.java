/*
 * Bean with a getter and setter per string field. Nothing is validated, so any field may be null.
 */
package lib.base.module.web.actionbarmenu.data;

/** One menu entry as the page sends it: icon, name and the route its tap opens. */
public class ActionBarMenuItem {
    private String icon;
    private String name;
    /**
     * Stored as given; nothing in this class checks or resolves the route.
     */
    private String action;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
