package com.app.common.util.statusbar;

public class StatusBarUtils extends sdk.scene.core.util.screen.DialogUtils {
}
