/*
 * Sets the font scale on a Resources object. fontAdaptation forces the scale to 1, ignoring the
 * user's text-size setting. fontAdaptationStandard copies the system's current scale. Both change
 * and return the same Resources instance.
 */
package lib.modules.business.font;

import android.content.res.Configuration;
import android.content.res.Resources;

public class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public Resources fontAdaptation(Resources resources) {
        return withFontScale(resources, 1f);
    }

    public Resources fontAdaptationStandard(Resources resources) {
        return withFontScale(resources, Resources.getSystem().getConfiguration().fontScale);
    }

    @SuppressWarnings("deprecation")
    private Resources withFontScale(Resources resources, float scale) {
        Configuration config = resources.getConfiguration();
        // Skips updateConfiguration when the scale already matches.
        if (config.fontScale != scale) {
            config.fontScale = scale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
