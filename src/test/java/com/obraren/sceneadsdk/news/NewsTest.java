/*
 * Robolectric tests drive the news screens end to end against BackendServer: the home tab's
 * channels, coin balance and sign-in state, paging and refresh in a channel list, the article
 * page's reward bar, and the lock-screen feed. setUp points ServerConfig at the test server before
 * any screen is built, then takes the server-side record for this device's phone id. Tests seed
 * that record before the UI asks for it, and afterwards read it to see what the app credited. The
 * helpers poll the main looper until a condition holds, search view trees, and read started
 * intents and "Statistics" log lines.
 */
package com.obraren.sceneadsdk.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obraren.main.MainActivity;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.WinningDialog.GeneralWinningDialog;
import com.obraren.sceneadsdk.lockscreen.LockScreenActivity;
import com.obraren.sceneadsdk.lockscreen.fragment.LockNewsFragment;
import com.obraren.sceneadsdk.news.detail.NewsDetailActivity;
import com.obraren.sceneadsdk.news.home.fragment.NewsHomeFragment;
import com.obraren.sceneadsdk.news.home.fragment.NewsListFragment;
import com.obraren.web.WebScreensTest;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.NewsEndpoints;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Server-side state for this device. Tests write coin and per-endpoint state into it and
     * assert on it after clicks, so it must be the same record the app's requests reach.
     */
    private BackendServer.User user;

    @Before
    public void setUp() {
        // Must run before any activity is built, or the first requests would go to the configured
        // host instead of BackendServer.
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        user = BackendServer.user(AppSettings.getPhoneId(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Polls for at most 500 rounds, about 5 s of looper time plus 5 s of real time, and then
     * asserts the condition. A condition that never holds fails the test instead of hanging it.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Advancing the looper clock runs delayed main-thread tasks such as animations and
            // timers. The real sleep lets network threads deliver responses, which the next round
            // then handles.
            idleFor(10);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Counts exact message matches among the "Statistics" log entries captured by ShadowLog. The
     * log persists across calls, so tests that count clear it first.
     */
    private static long browsed(String message) {
        return ShadowLog.getLogsForTag("Statistics").stream().filter(l -> l.msg.equals(message)).count();
    }

    /**
     * Returns the item view for an adapter position. The view holder is null when that position is
     * not laid out, so callers scroll to it and idle before calling.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search from root that returns the first TextView whose text equals title, or
     * null. Tab titles are found this way because they carry no fixed ids.
     */
    private static View titleView(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = titleView(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * setup() runs create, start and resume. The pager fills its adapter asynchronously, so the
     * code waits for two pages before selecting the second one, which holds NewsHomeFragment. It
     * returns only after the first channel has loaded more than 10 rows, so callers can read rows
     * at once.
     */
    private static NewsHomeFragment openHome(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity main = controller.setup().get();
        ViewPager pager = main.findViewById(R.id.main_pager);
        until(() -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        // Only an added fragment counts; findFirst().get() throws if none matches.
        NewsHomeFragment home = (NewsHomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsHomeFragment && f.isAdded()).findFirst().get();
        until(() -> home.mFragmentList != null && list(home, 0).mNewsListAdapter.getItemCount() > 10);
        return home;
    }

    /**
     * index follows the channel tab order that mFragmentList keeps.
     */
    private static NewsListFragment list(NewsHomeFragment home, int index) {
        return (NewsListFragment) home.mFragmentList.get(index);
    }

    @Test
    public void homeShowsChannelsCoinsAndSignTip() throws Exception {
        // Seeded before the screen opens, so the first balance fetch shows 120.
        user.coin = 120;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        NewsHomeFragment home = openHome(controller);
        View root = home.getView();
        assertEquals(3, home.mFragmentList.size());
        assertEquals("科技", home.mFragmentList.get(1).getTabName());
        until(() -> "120".equals(text(root, R.id.coin_num)));
        assertEquals("城市夜跑热潮兴起，年轻人下班后结伴锻炼", text(row(list(home, 0).mRecyclerView, 0), R.id.news_item_title));
        // The sign button shows because the seeded user has no sign time yet.
        until(() -> root.findViewById(R.id.can_sign_btn).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.exchange_btn).performClick();
        assertTrue(started().getStringExtra("htmlUrl").endsWith("h5/withdraw"));

        // A tab click must move the pager; the second channel then loads its own first page of 9
        // rows.
        titleView(root, "科技").performClick();
        assertEquals(1, home.mViewpager.getCurrentItem());
        until(() -> list(home, 1).mNewsListAdapter != null && list(home, 1).mNewsListAdapter.getItemCount() == 9);

        // The video tab title's parent holds two children while unselected and one after the tab
        // is selected. The check covers that removal.
        View videoTitle = titleView(root, "视频");
        assertEquals(2, ((ViewGroup) videoTitle.getParent()).getChildCount());
        home.mViewpager.setCurrentItem(2);
        assertEquals(1, ((ViewGroup) videoTitle.getParent()).getChildCount());
        until(() -> list(home, 2).mNewsListAdapter != null && list(home, 2).mNewsListAdapter.getItemCount() > 1);
        assertEquals("一分钟学会折纸飞机", text(row(list(home, 2).mRecyclerView, 0), R.id.news_item_title));

        // Marks the user as signed one minute ago. pause/resume makes the home screen fetch again,
        // so the sign button gives way to a countdown and the balance moves to 300.
        user.state(NewsEndpoints.Sign.class).signedAt = System.currentTimeMillis() - 60_000;
        user.coin = 300;
        controller.pause().resume();
        until(() -> root.findViewById(R.id.countdown_tv).getVisibility() == View.VISIBLE && "300".equals(text(root, R.id.coin_num)));
        assertTrue(text(root, R.id.countdown_tv).startsWith("08:"));
        assertEquals(View.GONE, root.findViewById(R.id.can_sign_btn).getVisibility());
    }

    @Test
    public void channelListPagesRefreshesAndOpensRows() throws Exception {
        // Clears earlier log entries so browse counts start from zero.
        ShadowLog.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        NewsHomeFragment home = openHome(controller);
        NewsListFragment list = list(home, 0);
        RecyclerView view = list.mRecyclerView;
        int firstPage = list.mNewsListAdapter.getItemCount();

        // A scroll far past the first page reaches the end of the list and triggers the load of
        // page 2. Two pages give 16 normal rows, and page 2 is logged once as "/2/Tab".
        view.scrollBy(0, 3000);
        until(() -> list.mCurrentPageIndex == 2 && list.mNewsListAdapter.getItemCount() > firstPage);
        assertEquals(16, list.mNewsListAdapter.getNormalItemSize());
        assertEquals(1, browsed("news_browse 推荐/2/Tab"));

        view.scrollToPosition(0);
        // Two pulls: the first page was already logged once on open, so each refresh raises the
        // page-1 count to 2 and then to 3. Each refresh must also cut the list back to one page
        // and leave the header idle with no leftover translation.
        for (long loads = 2; loads <= 3; loads++) {
            // Runs 3 s of looper time so the previous round's delayed tasks have finished before
            // the next pull.
            idleFor(3000);
            WebScreensTest.pull(list.mSmartRefreshLayout);
            long expected = loads;
            until(() -> browsed("news_browse 推荐/1/Tab") == expected && list.mNewsListAdapter.getItemCount() == firstPage);
            idleFor(1000);
            assertEquals(RefreshState.None, list.mSmartRefreshLayout.getState());
            assertEquals(0f, view.getTranslationY(), 0.01f);
        }

        // Row 2 is a reward row. Clicking it credits 50 coins on the server, removes the row (one
        // fewer item) and opens GeneralWinningDialog.
        row(view, 2).performClick();
        until(() -> user.coin == 50);
        until(() -> list.mNewsListAdapter.getItemCount() == firstPage - 1);
        idleFor(500);
        assertEquals(50, user.coin);
        assertEquals(GeneralWinningDialog.class.getName(), started().getComponent().getClassName());

        // Rows must be laid out before row() can find them, hence the scroll and idle before each
        // click.
        view.scrollToPosition(5);
        idleFor(100);
        row(view, 5).performClick();
        // Row 5 opens a web page through the htmlUrl extra; row 0 opens NewsDetailActivity with
        // the article URL and its type.
        assertEquals(BackendServer.url() + "news/ad/1", started().getStringExtra("htmlUrl"));
        view.scrollToPosition(0);
        idleFor(100);
        row(view, 0).performClick();
        Intent article = started();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(BackendServer.url() + "news/article/0", article.getStringExtra(NewsDetailActivity.KEY_URL));
        assertEquals("图文", article.getStringExtra(NewsDetailActivity.KEY_NEWS_TYPE));
    }

    @Test
    public void articlePageLoadsFillsRewardBarAndGoesBack() throws Exception {
        ShadowLog.clear();
        String url = BackendServer.url() + "news/article/3";
        // KEY_POSITION 3 is the article position that the read log later reports.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra(NewsDetailActivity.KEY_URL, url).putExtra(NewsDetailActivity.KEY_POSITION, 3);
        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView web = page.mWebView.getWebView();
        // Robolectric's WebView only records loadUrl, so the page's title and finish events are
        // sent by hand below.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        until(() -> page.findViewById(R.id.ad_banner).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.news_detail_ad_close_btn).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ad_banner).getVisibility());
        // Waits for the async setup: one action-bar menu item and the reward view's extra view.
        until(() -> page.mActionBar.getMenuContainer().getChildCount() == 1 && page.mRewardProgressView.getExtraView() != null);

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "老街改造完工");
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // After the page finishes, the reward bar shows and starts at 20.
        assertEquals(View.VISIBLE, page.mRewardProgressView.getVisibility());
        assertEquals(20f, page.mRewardProgressView.getProgress(), 0.01f);

        // Four upward swipes, each a down at y=500 and an up at y=300, each followed by 3.5 s of
        // looper time. They fill the bar, so the server credits 30 coins and the progress resets
        // to 0.
        for (int i = 0; i < 4; i++) {
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
            web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
            idleFor(3500);
        }
        until(() -> user.coin == 30);
        until(() -> page.mRewardProgressView.getProgress() == 0f);

        // While the WebView can go back, back press goes back once instead of closing. It logs
        // "news_read" with the title, position 3 and true.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(ShadowLog.getLogsForTag("Statistics").stream().anyMatch(l -> l.msg.startsWith("news_read 老街改造完工/3/true")));
        // With no history left, back press finishes the activity.
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void lockScreenShowsAdAndFeed() throws Exception {
        // EXTRA_AD makes the lock screen show one ad view; clicking it finishes the activity.
        Intent withAd = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class)
                .putExtra(LockScreenActivity.EXTRA_AD, true);
        Activity ad = Robolectric.buildActivity(LockScreenActivity.class, withAd).setup().get();
        // The ad view is filled asynchronously, so the code waits until it has exactly one child
        // before clicking it.
        until(() -> ((ViewGroup) ad.findViewById(R.id.ad_view)).getChildCount() == 1);
        ((ViewGroup) ad.findViewById(R.id.ad_view)).getChildAt(0).performClick();
        assertTrue(ad.isFinishing());

        // Without the extra, the first fragment is the news feed, and the scroll view shows once
        // the first page has loaded.
        Activity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        LockNewsFragment feed = (LockNewsFragment) ((FragmentActivity) lock).getSupportFragmentManager().getFragments().get(0);
        until(() -> lock.findViewById(R.id.view_scroll_view).getVisibility() == View.VISIBLE);
        int firstPage = feed.mNewsListAdapter.getItemCount();

        feed.mRecyclerView.scrollBy(0, 3000);
        until(() -> feed.mCurrentPageIndex == 2 && feed.mNewsListAdapter.getItemCount() > firstPage);
        feed.mRecyclerView.scrollToPosition(0);
        TextView banner = lock.findViewById(R.id.tv_update_news);
        // Each pull shows a banner with the new-content count while the list stays at one page.
        // The banner must be gone after 3 s, with the refresh header back to None.
        for (int pulls = 0; pulls < 2; pulls++) {
            idleFor(100);
            WebScreensTest.pull(feed.mSmartRefreshLayout);
            until(() -> banner.getVisibility() == View.VISIBLE);
            assertEquals("为您推荐11条新内容", banner.getText().toString());
            assertEquals(firstPage, feed.mNewsListAdapter.getItemCount());
            idleFor(3000);
            assertEquals(View.GONE, banner.getVisibility());
            assertEquals(RefreshState.None, feed.mSmartRefreshLayout.getState());
        }

        feed.mRecyclerView.scrollToPosition(0);
        idleFor(100);
        row(feed.mRecyclerView, 0).performClick();
        Intent article = shadowOf(lock).getNextStartedActivity();
        assertNotNull(article);
        // Articles opened from the lock feed carry KEY_OPEN_FROM "Lock".
        assertEquals("Lock", article.getStringExtra(NewsDetailActivity.KEY_OPEN_FROM));
    }
}
