/*
 * Robolectric tests for the business base screens and fragments. A BaseActivity subclass checks
 * route-argument injection, push registration, font scaling and resumed-time counting. Title-bar
 * and transparent variants check their chrome. Fragment subclasses check one-time init and lazy
 * loading inside a ViewPager. The small subclasses record their calls in fields, so assertions can
 * read counts and call order.
 */
package com.obraren.business;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.business.activity.*;
import com.obraren.business.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import androidx.viewpager.widget.ViewPager;

import com.obraren.business.adapter.CommonFragmentAdapter;

import java.time.Duration;
import java.util.*;

import app.lib.business.tab.CommonTab;

import lib.app.module.pushsdk.PushSdk;
import app.lib.business.titlebar.TitleBarOptions;

@RunWith(RobolectricTestRunner.class)
public class BusinessScreensTest {

    /**
     * fontAdaptation is false only when the name extra is "standard", so only that intent keeps
     * the system font scale and every other intent is reset to 1.
     */
    public static class Screen extends BaseActivity {
        public String name;
        public boolean fontAdaptation() { return !"standard".equals(getIntent().getStringExtra("name")); }
    }

    /**
     * ARouter looks up an injector under this class name, so injection copies the name extra into
     * the field without generated code.
     */
    public static class Screen$$ARouter$$Autowired implements ISyringe {
        public void inject(Object target) { ((Screen) target).name = ((Screen) target).getIntent().getStringExtra("name"); }
    }

    public static class TitleScreen extends BaseTitleBarActivity {
        int initViews;
        public TitleBarOptions titleBarOptions() { return new TitleBarOptions("标题"); }
        public int layoutResID() { return R.layout.layout_crash; }
        public void initView() { initViews++; }
    }

    public static class ClearScreen extends BaseTransparentActivity {
        public int layoutResID() { return R.layout.layout_crash; }
        public void initView() { }
    }

    /**
     * Advances the main looper's clock by millis and runs everything that comes due in that span.
     */
    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ActivityController<Screen> screen(Intent intent) {
        // ARouter must be initialised before BaseActivity injects arguments, so every built screen
        // goes through here.
        ARouter.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Screen.class, intent);
    }

    @Test
    public void baseActivityInjectsRegistersPushAndAdaptsFont() throws ReflectiveOperationException {
        RuntimeEnvironment.setFontScale(1.3f);
        // Clearing PushSdk's private initialize flag means the later isInitialize assertion proves
        // that this activity's setup registered push.
        java.lang.reflect.Field initialize = PushSdk.class.getDeclaredField("initialize");
        initialize.setAccessible(true);
        initialize.setBoolean(PushSdk.getInstance(), false);
        ActivityController<Screen> controller = screen(new Intent().putExtra("name", "first")).setup();
        Screen screen = controller.get();
        assertEquals("first", screen.name);
        Object push = ARouter.getInstance().build("/push/provider/PushProviderService").navigation();
        assertTrue(PushSdk.getInstance().isInitialize());
        assertTrue(push instanceof app.lib.business.service.push.PushProviderService);
        // With name "first", fontAdaptation is true, so the scale is 1 despite the 1.3 system
        // setting.
        assertEquals(1f, screen.getResources().getConfiguration().fontScale, 0.001);

        // newIntent re-injects; with name "standard", fontAdaptation turns false and the 1.3
        // system scale returns.
        controller.newIntent(new Intent().putExtra("name", "standard"));
        assertEquals("standard", screen.name);
        assertEquals(1.3f, screen.getResources().getConfiguration().fontScale, 0.001);
    }

    @Test
    public void viewTimeCountsOnlyResumedTime() {
        ActivityController<Screen> controller = screen(new Intent()).setup();
        idle(3000);
        controller.pause();
        // Only the 3 s before the pause count so far.
        assertEquals(3, controller.get().getViewTime());
        idle(5000);
        controller.resume();
        idle(1500);
        controller.pause().stop().destroy();
        // Resumed for 0–3 s, paused for 3–8 s, resumed for 8–9.5 s: 3 + 1.5 = 4.5 s, which
        // getViewTime truncates to 4.
        assertEquals(4.5, controller.get().getViewTimeDouble(), 0.001);
        assertEquals(4, controller.get().getViewTime());
        // An activity that is never resumed reports 0.
        assertEquals(0, screen(new Intent()).create().destroy().get().getViewTime());
    }

    @Test
    public void titleBarScreenAndTransparentScreen() {
        // Called only so that ARouter gets initialised; the returned controller is discarded.
        screen(new Intent());
        TitleScreen screen = Robolectric.setupActivity(TitleScreen.class);
        TextView title = screen.findViewById(R.id.business_actionbar_title);
        assertEquals("标题", title.getText().toString());
        // initView runs exactly once during setup.
        assertEquals(1, screen.initViews);
        // The layoutResID layout is inflated inside baseContentMain, under the title bar.
        assertNotNull(screen.baseContentMain.findViewById(R.id.sure_report));
        screen.setTitleText("新标题");
        assertEquals("新标题", title.getText().toString());
        screen.titleBar.getBackImage().performClick();
        assertTrue(screen.isFinishing());

        ClearScreen clear = Robolectric.setupActivity(ClearScreen.class);
        // The transparent variant hides the title bar, sets the status bar colour to 0 and leaves
        // the content root not fitting system windows.
        assertEquals(View.GONE, clear.titleBar.getVisibility());
        assertEquals(0, clear.getWindow().getStatusBarColor());
        assertFalse(((ViewGroup) clear.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
    }

    /**
     * initView adds 1 and initData adds 10, so the total shows how many times each one ran.
     */
    public static class InitFragment extends BaseInitFragment {
        int inits;
        public View inflaterRootView() { return new FrameLayout(getContext()); }
        public void initView() { inits++; }
        public void initData() { inits += 10; }
    }

    public static class LazyFragment extends LayoutBaseFragment {
        String calls = "";
        public int layoutResID() { return R.layout.business_common_footer_view; }
        public void lazyFetchData() { calls += "F"; }
        public void onVisible() { calls += "V"; }
        public void onInvisible() { calls += "I"; }
    }

    private FragmentTransaction tx(FragmentActivity activity) {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    @Test
    public void fragmentsInitOnceAndLazyLoadWhenShown() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        InitFragment init = new InitFragment();
        tx(activity).add(android.R.id.content, init).commitNow();
        tx(activity).detach(init).commitNow();
        tx(activity).attach(init).commitNow();
        // Detaching and reattaching rebuilds the view, yet the total of 11 shows that initView and
        // initData each ran only once.
        assertEquals(11, init.inits);

        List<CommonTab> tabs = new ArrayList<>();
        for (String title : new String[]{"a", "b"}) {
            LazyFragment lazy = new LazyFragment();
            tabs.add(new CommonTab() {
                public Fragment fragment() { return lazy; }
                public CharSequence title() { return title; }
            });
        }
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new CommonFragmentAdapter<>(activity.getSupportFragmentManager(), tabs));
        activity.setContentView(pager);
        // Runs pending main-looper work so that the pager attaches its first pages.
        idle(0);
        LazyFragment first = (LazyFragment) tabs.get(0).fragment(), second = (LazyFragment) tabs.get(1).fragment();
        // The visible first page fetched once; the offscreen second page exists but is not
        // visible, so it got no callbacks.
        assertEquals("F", first.calls);
        assertEquals("", second.calls);
        pager.setCurrentItem(1);
        idle(0);
        // Moving to page 1 makes the first page invisible, while the second gets onVisible and
        // then its single fetch.
        assertEquals("FI", first.calls);
        assertEquals("VF", second.calls);
    }
}
