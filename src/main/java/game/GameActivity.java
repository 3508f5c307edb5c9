/*
 * Hosts a Cocos game in one GameFragment placed in the content view. onCreate records in the
 * activity's preferences whether this is the first launch, and each LaunchStatusEvent on the
 * EventBus is answered with that flag as JSON. Back presses go to the fragment first. The fragment
 * binds a bridge to its GL surface and releases both when its view is destroyed.
 */
package game;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obraren.business.R;
import com.obraren.business.activity.BaseActivity;
import com.obraren.business.cocos.bridge.CocosBridgeHandle;
import com.obraren.business.cocos.bridge_interface.CocosInterfaceImpl;
import com.obraren.business.fragment.CocosBaseFragment;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.launch.LaunchStatusEvent;

public class GameActivity extends BaseActivity {
    private GameFragment fragment;
    private boolean firstLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read before it is written. The first onCreate ever sees false and reports
        // firstLaunch true, while a recreation in the same install, such as after rotation,
        // reports false.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it.
        // commitNow makes the fragment findable on the next line.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new GameFragment()).commitNow();
        }
        fragment = (GameFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Registered only once the fragment is known. onDestroy unregisters, so the bus stops
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onLaunchStatus(LaunchStatusEvent event) {
        // Replies with JSON such as {"firstLaunch":true}.
        event.getHandler().complete("{\"firstLaunch\":" + firstLaunch + "}");
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling runs only when the fragment reports that it did not
        // consume the press.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public static class GameFragment extends CocosBaseFragment {
        private Cocos2dxGLSurfaceView surface;
        private CocosInterfaceImpl bridge;

        @Override
        public int layoutResID() {
            return R.layout.cocos_game_page;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            surface = view.findViewById(R.id.cocos_surface);
            bridge = new CocosInterfaceImpl(this);
            // onDestroyView undoes this binding before the view is torn down, destroying the
            // bridge and then recycling the handle.
            CocosBridgeHandle.bindBridge(bridge, surface);
        }

        @Override
        public ViewGroup getFeedAdContainer() {
            // getView is non-null only while the fragment's view exists, so this lookup must not
            // run after onDestroyView.
            return getView().findViewById(R.id.cocos_feed_ad_container);
        }

        @Override
        public void runOnGLThread(Runnable runnable) {
            // queueEvent runs the runnable on the surface's GL render thread, not on the caller's
            // thread.
            surface.queueEvent(runnable);
        }

        @Override
        public void onDestroyView() {
            bridge.destroy();
            CocosBridgeHandle.recycle();
            super.onDestroyView();
        }
    }
}
