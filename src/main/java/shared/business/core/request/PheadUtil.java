package shared.business.core.request;

import sdk.lib.business.net.AppSettings;

public class PheadUtil extends AppSettings {
}
