package com.obraren.business;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.business.activity.BaseActivity;
import com.obraren.business.activity.BaseTitleBarActivity;
import com.obraren.business.activity.BaseTransparentActivity;
import com.obraren.business.fragment.BaseInitFragment;
import com.obraren.business.fragment.LayoutBaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.lib.business.service.push.PushProviderService;
import app.lib.business.service.push.PushProviderServiceImpl;
import app.lib.business.titlebar.TitleBarOptions;

@RunWith(RobolectricTestRunner.class)
public class BusinessScreensTest {

    public static class Screen extends BaseActivity {
        public String name;
        boolean standardFont;

        @Override
        public boolean fontAdaptation() {
            return !standardFont && !"standard".equals(getIntent().getStringExtra("name"));
        }
    }

    public static class Screen$$ARouter$$Autowired implements ISyringe {
        @Override
        public void inject(Object target) {
            Screen screen = (Screen) target;
            screen.name = screen.getIntent().getStringExtra("name");
        }
    }

    public static class TitleScreen extends BaseTitleBarActivity {
        int initViews;

        @Override
        public TitleBarOptions titleBarOptions() {
            return new TitleBarOptions("标题");
        }

        @Override
        public int layoutResID() {
            return R.layout.layout_crash;
        }

        @Override
        public void initView() {
            initViews++;
        }
    }

    public static class ClearScreen extends BaseTransparentActivity {
        @Override
        public int layoutResID() {
            return R.layout.layout_crash;
        }

        @Override
        public void initView() {
        }
    }

    @Before
    public void setUp() {
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void baseActivityInjectsRegistersPushAndAdaptsFont() {
        RuntimeEnvironment.setFontScale(1.3f);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class,
                new Intent().putExtra("name", "first")).setup();
        Screen screen = controller.get();
        assertEquals("first", screen.name);
        PushProviderServiceImpl push = (PushProviderServiceImpl) ARouter.getInstance()
                .build("/push/provider/PushProviderService").navigation();
        assertSame(screen, push.registeredActivity.get());
        assertTrue(ARouter.getInstance().navigation(lib.app.base.service.provider.PushProviderService.class) instanceof PushProviderService);
        assertEquals(1f, screen.getResources().getConfiguration().fontScale, 0.001);

        controller.newIntent(new Intent().putExtra("name", "standard"));
        assertEquals("standard", screen.name);
        assertEquals(1.3f, screen.getResources().getConfiguration().fontScale, 0.001);
    }

    @Test
    public void viewTimeCountsOnlyResumedTime() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        controller.pause();
        assertEquals(3, controller.get().getViewTime());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        controller.resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.pause().stop().destroy();
        assertEquals(4.5, controller.get().getViewTimeDouble(), 0.001);
        assertEquals(4, controller.get().getViewTime());

        Screen neverResumed = Robolectric.buildActivity(Screen.class).create().destroy().get();
        assertEquals(0, neverResumed.getViewTime());
    }

    @Test
    public void titleBarScreenAndTransparentScreen() {
        TitleScreen screen = Robolectric.setupActivity(TitleScreen.class);
        assertEquals(View.VISIBLE, screen.titleBar.getVisibility());
        TextView title = screen.findViewById(R.id.business_actionbar_title);
        assertEquals("标题", title.getText().toString());
        assertEquals(1, screen.initViews);
        assertTrue(screen.baseContentMain.findViewById(R.id.sure_report) != null);
        screen.setTitleText("新标题");
        assertEquals("新标题", title.getText().toString());
        screen.titleBar.getBackImage().performClick();
        assertTrue(screen.isFinishing());

        ClearScreen clear = Robolectric.setupActivity(ClearScreen.class);
        assertEquals(View.GONE, clear.titleBar.getVisibility());
        assertEquals(0, clear.getWindow().getStatusBarColor());
        View root = ((ViewGroup) clear.findViewById(android.R.id.content)).getChildAt(0);
        assertFalse(root.getFitsSystemWindows());
    }

    public static class InitFragment extends BaseInitFragment {
        int views;
        int data;

        @Override
        public View inflaterRootView() {
            return new FrameLayout(getContext());
        }

        @Override
        public void initView() {
            views++;
        }

        @Override
        public void initData() {
            data++;
        }
    }

    public static class LazyFragment extends LayoutBaseFragment {
        int fetches;
        int visible;
        int invisible;

        @Override
        public int layoutResID() {
            return R.layout.business_common_footer_view;
        }

        @Override
        public void lazyFetchData() {
            fetches++;
        }

        @Override
        public void onVisible() {
            visible++;
        }

        @Override
        public void onInvisible() {
            invisible++;
        }
    }

    private void add(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void fragmentsInitOnceAndLazyLoadWhenShown() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        InitFragment init = new InitFragment();
        add(activity, init);
        assertSame(init.mRootView, init.getView());
        activity.getSupportFragmentManager().beginTransaction().detach(init).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(init).commitNow();
        assertEquals(1, init.views);
        assertEquals(1, init.data);

        LazyFragment lazy = new LazyFragment();
        lazy.setUserVisibleHint(false);
        add(activity, lazy);
        assertTrue(lazy.isPrepared());
        assertEquals(0, lazy.fetches);
        lazy.setUserVisibleHint(true);
        lazy.setUserVisibleHint(false);
        lazy.setUserVisibleHint(true);
        assertEquals(1, lazy.fetches);
        assertEquals(2, lazy.visible);
        assertEquals(1, lazy.invisible);
        assertFalse(lazy.isFirst());
    }
}
