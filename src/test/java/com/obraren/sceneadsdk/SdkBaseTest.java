/*
 * Exercises BaseActivity and BaseFragment through minimal subclasses. The tests cover navigation
 * to a back route on finish, the banner shown in test mode, the progress dialog, the fixed font
 * scale, fragment inflation with its page-show log, and the manifest registration of
 * HomeWatcherReceiver. setUp points AppContextHolder at the Robolectric application and clears
 * ShadowLog, so log checks see only this test's output. tearDown resets the params so test mode
 * set in one test does not carry over to the next.
 */
package com.obraren.sceneadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.sceneadsdk.base.BaseActivity;
import com.obraren.sceneadsdk.base.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.app.AppParams;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {

    /**
     * Minimal BaseActivity whose content is a FrameLayout with id android.R.id.custom. That frame
     * holds the fragment, and Page is also the route target in the back-route test.
     */
    public static class Page extends BaseActivity {
        @Override
        public void onCreate(android.os.Bundle b) {
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    /**
     * Minimal BaseFragment. initView records whether text1 from simple_list_item_1 can be found,
     * which shows the layout is inflated before initView runs. getStatisticsPageName supplies the
     * name expected in the page_show log.
     */
    public static class Frag extends BaseFragment {
        boolean inited;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
            inited = findViewById(android.R.id.text1) != null;
        }

        @Override
        public void initData() {
        }

        @Override
        public String getStatisticsPageName() {
            return "frag_page";
        }
    }

    @Before
    public void setUp() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        AppContextHolder.setParams(null);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void backRouteOpensRouteOnFinish() throws Exception {
        // ARouter is initialised before its static route table is touched. The route is then put
        // directly into Warehouse.routes by reflection, so /sdkbase/target resolves to Page.
        ARouter.init(RuntimeEnvironment.getApplication());
        Field f = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        f.setAccessible(true);
        ((Map<String, RouteMeta>) f.get(null)).put("/sdkbase/target",
                RouteMeta.build(RouteType.ACTIVITY, Page.class, "/sdkbase/target", "sdkbase", -1, 0));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Page.class).putExtra("back_route", "/sdkbase/target");
        Page page = Robolectric.buildActivity(Page.class, in).setup().get();
        // With a back_route extra, finish first starts the routed activity and delays the real
        // finish. The page reports isFinishing only after the looper has advanced 600 ms.
        page.finish();
        assertEquals(Page.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(page.isFinishing());
    }

    @Test
    public void testBannerDialogAndFontScale() {
        AppContextHolder.setParams(new AppParams().setTest(true));
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // setup already resumed the page, so this is a second onResume; counting exactly one
        // matching TextView in the decor view shows the banner is not added twice.
        page.onResume();
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        int banners = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("现在是测试服")) banners++;
        }
        assertEquals(1, banners);

        page.setDialogMessage("wait");
        page.showDialog();
        assertTrue(page.isDialogShow());
        page.hideDialog();
        assertFalse(page.isDialogShow());

        // The value written here does not last: the next getResources call reports a fontScale of
        // 1.
        page.getResources().getConfiguration().fontScale = 1.5f;
        assertEquals(1f, page.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void fragmentInflatesAndReportsPageShow() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        Frag frag = new Frag();
        // The enter-from value appears in the page_show log as from=home.
        frag.setEnterFrom("home");
        // commitNow runs the fragment lifecycle synchronously, so initView has already run when
        // inited is checked.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, frag).commitNow();
        assertTrue(frag.inited);
        assertNotNull(frag.findViewById(android.R.id.text1));
        boolean logged = false;
        // The log line is written under the tag Statistics with the page name and the enter-from
        // value.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            logged |= item.msg.equals("page_show frag_page from=home");
        }
        assertTrue(logged);
    }

    @Test
    public void homeWatcherTakesTheSystemDialogBroadcast() {
        // queryBroadcastReceivers shows that the manifest registers HomeWatcherReceiver first for
        // ACTION_CLOSE_SYSTEM_DIALOGS. The direct onReceive call with reason homekey only has to
        // return without throwing.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        assertEquals(com.obraren.sceneadsdk.boot.HomeWatcherReceiver.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().queryBroadcastReceivers(home, 0).get(0).activityInfo.name);
        new com.obraren.sceneadsdk.boot.HomeWatcherReceiver().onReceive(RuntimeEnvironment.getApplication(), home);
    }
}
