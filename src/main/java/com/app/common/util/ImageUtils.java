package com.app.common.util;

public class ImageUtils extends app.core.base.util.ImageUtil {
}
