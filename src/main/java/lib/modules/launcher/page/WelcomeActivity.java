/*
 * Once the splash is no longer visible, opens the main page route through ARouter and finishes
 * itself, so back does not return to the splash.
 */
package lib.modules.launcher.page;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.sceneadsdk.externalAd.activity.launchAd.LaunchAdActivity;

/** The launcher: the splash, then the main page. */
@Route(path = "/app/LaunchActivity")
public class WelcomeActivity extends LaunchAdActivity {

    @Override
    public void onSplashScreenInVisible() {
        ARouter.getInstance().build("/main/main/MainActivity").navigation(this);
        finish();
    }
}
