package shared.common.android.utils;

public class DimenUtils extends sdk.scene.core.util.display.DisplayUtils {
}
