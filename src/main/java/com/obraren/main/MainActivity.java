/*
 * Sets up the main screen as a ViewPager of tabs backed by the tabs list, starting with a news
 * tab. It then asks the server for a web tab and puts that tab in front when the reply arrives.
 * When a page is selected and its fragment is a web container, that fragment is told it is now
 * shown.
 */
package com.obraren.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.business.adapter.CommonFragmentAdapter;
import com.obraren.business.fragment.BaseLoadingFragment;
import com.obraren.business.web.WebViewContainerFragment;
import com.obraren.sceneadsdk.news.home.fragment.NewsHomeFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.lib.business.tab.CommonTab;
import sdk.network.request.NetRequest;
import sdk.scene.core.callback.ResultCallback;

/** The main page: the app's tabs. */
@Route(path = "/main/main/MainActivity")
public class MainActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the page listener, so a tab's index here is its page position;
     * addWebTab inserts at 0, which shifts the news tab to position 1.
     */
    final List<CommonTab> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs.add(new CommonTab() {
            @Override
            public Fragment fragment() {
                return NewsHomeFragment.newInstance();
            }

            @Override
            public CharSequence title() {
                return getString(R.string.news_tab);
            }
        });
        ViewPager pager = findViewById(R.id.main_pager);
        pager.setAdapter(new CommonFragmentAdapter<>(getSupportFragmentManager(), tabs));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // fragment() is called again here; for the web tab it returns the single instance
                // made in addWebTab, so onSelected reaches the page the pager holds.
                Fragment fragment = tabs.get(position).fragment();
                if (fragment instanceof WebViewContainerFragment) {
                    ((WebViewContainerFragment) fragment).onSelected();
                }
            }
        });
        NetRequest.post("api/web/home", null, JSONObject.class, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject home) {
                // The reply may arrive after the activity is gone, and this check keeps a tab from
                // being added to a destroyed screen; a failed request leaves only the news tab.
                if (!isDestroyed()) {
                    addWebTab(pager, home.optString("htmlUrl"), home.optString("tabName"));
                }
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /** The shown tab may take back (an H5 tab goes back in its page first). */
    @Override
    public void onBackPressed() {
        // Only a fragment that has its user-visible hint set and that consumes back stops the
        // activity's own back handling; the first such fragment wins.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment instanceof BaseLoadingFragment
                    && ((BaseLoadingFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    private void addWebTab(ViewPager pager, String url, String name) {
        Postcard card = ARouter.getInstance().build("/web/CommonWebViewFragment")
                .withString("htmlUrl", url).withString("tabName", name).withBoolean("isLazyInit", true);
        // navigation returns the fragment built for the route; its arguments are set from the
        // postcard extras, so htmlUrl, tabName and isLazyInit reach it.
        Fragment fragment = (Fragment) card.navigation();
        fragment.setArguments(card.getExtras());
        tabs.add(0, new CommonTab() {
            @Override
            public Fragment fragment() {
                return fragment;
            }

            @Override
            public CharSequence title() {
                return name;
            }
        });
        // Notifying the adapter lets the pager pick up the new first page.
        pager.getAdapter().notifyDataSetChanged();
    }
}
