/*
 * Shared property-key strings, so every statistics call uses identical key names.
 */
package app.core.business.statistics;

public class SensorsConstants {
    public static final String VIEW_PAGE_TAB_ID = "view_page_tab_id";
    public static final String VIEW_PAGE_TAB_NAME = "view_page_tab_name";
    public static final String SOURCE_PATH = "source_path";
}
