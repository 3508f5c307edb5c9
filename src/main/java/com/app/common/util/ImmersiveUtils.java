package com.app.common.util;

public class ImmersiveUtils extends sdk.scene.core.util.screen.DialogUtils {
}
