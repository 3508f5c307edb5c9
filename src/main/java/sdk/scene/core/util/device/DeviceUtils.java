package sdk.scene.core.util.device;

public class DeviceUtils extends lib.app.base.device.DeviceUtil {
}
