package device;

public class AdManager extends lib.modules.business.device.AdConfig {
}
