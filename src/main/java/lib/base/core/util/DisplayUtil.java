package lib.base.core.util;

public class DisplayUtil extends sdk.scene.core.util.display.DisplayUtils {
}
