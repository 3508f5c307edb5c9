package com.app.business.net;

import sdk.lib.business.consts.ServerConstants;

public class ServerAddress extends ServerConstants {
}
