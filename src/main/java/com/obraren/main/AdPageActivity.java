package com.obraren.main;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obraren.sceneadsdk.externalAd.activity.launchAd.LaunchAdActivity;

/** The full-screen ad shown when the app comes back after a long time in the background. */
@Route(path = "/main/main/AdPageActivity")
public class AdPageActivity extends LaunchAdActivity {
}
