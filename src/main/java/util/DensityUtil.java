package util;

public class DensityUtil extends sdk.scene.core.util.display.DisplayUtils {
}
