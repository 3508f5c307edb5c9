package net;

import sdk.lib.business.net.AppSettings;

public class HostHelper extends AppSettings {
}
