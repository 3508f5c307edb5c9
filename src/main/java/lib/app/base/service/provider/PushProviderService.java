package lib.app.base.service.provider;

public interface PushProviderService extends app.lib.business.service.push.PushProviderService {
}
