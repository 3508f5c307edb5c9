/*
 * Drives RewardAdLoader end to end for the hy-img, hy-app and hy-video positions under
 * Robolectric. It checks the order of listener events, the tracking requests recorded in
 * HyAdServer.HITS, and the activity, deep link or download that a click produces. setUp registers
 * the three positions in the static AdNetwork tables and clears the hit log, and tearDown empties
 * the tables again so no test sees another's configuration. Each test loads, then shows or
 * renders, then touches, and idles the main looper after each step because results are delivered
 * through it. Hits are recorded asynchronously, so they are polled rather than read at once.
 */
package com.obraren.hytechad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.obraren.hytechad.activity.VideoActivity;
import com.obraren.hytechad.activity.WebViewActivity;
import com.obraren.hytechad.bean.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import adnet.AdNetwork;
import adnet.HyAdServer;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.internal.core.RewardAdLoader;
import shared.app.sdk.ad.AdParams;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HyAdTest {
    /**
     * Listener callbacks in arrival order. Tests compare its toString, for example "[showed,
     * clicked]", so a wrong order or an extra event fails as surely as a missing one.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // HITS is static and outlives a test, so clearing it makes index checks such as
        // HITS.get(0) refer to this test's requests.
        HyAdServer.HITS.clear();
        // Registers the positions the tests load; only hy-app is also put in APP_ADS, and only
        // that position shows an icon and takes the deep-link or download path on click.
        AdNetwork.HYTECH.put("hy-img", 2);
        AdNetwork.HYTECH.put("hy-app", 1);
        AdNetwork.HYTECH.put("hy-video", 4);
        AdNetwork.APP_ADS.add("hy-app");
    }

    @After
    public void tearDown() {
        // The AdNetwork tables are static and survive between tests in the same JVM, so they are
        // emptied after every test.
        AdNetwork.HYTECH.clear();
        AdNetwork.APP_ADS.clear();
    }

    /**
     * Builds a loader for position with container as its banner container, which is null for the
     * video and no-material cases. Every callback appends a tag to events. The looper is idled
     * after load so that getNativeADData already returns the parsed ad when the caller reads it.
     */
    private RewardAdLoader load(String position, FrameLayout container) {
        AdParams params = new AdParams();
        params.setBannerContainer(container);
        RewardAdLoader loader = new RewardAdLoader(activity, position, params, new AdListener() {
            @Override
            public void onAdShowed() {
                events.add("showed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onVideoFinish() {
                events.add("finish");
            }

            @Override
            public void onRewardFinish() {
                events.add("reward");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        loader.load();
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 s, until HITS holds count entries, then asserts the
     * exact size; the hit list is the failure message, so an unexpected extra request also fails
     * here.
     */
    private void awaitHits(int count) throws InterruptedException {
        for (int i = 0; i < 300 && HyAdServer.HITS.size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(HyAdServer.HITS.toString(), count, HyAdServer.HITS.size());
    }

    /**
     * Sends DOWN at (12,34) and UP 50 ms later at (15,36), then idles; the click report is
     * expected to end with these values as dx, dy, ux and uy.
     */
    private void touchAndClick(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 15, 36, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageAdViewImpressionAndLandingPage() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        RewardAdLoader loader = load("hy-img", container);
        // handle holds the parsed material: a click URL under the test server's land/ path, one
        // impression monitor and one install-end monitor.
        HyAdViewHandle handle = ((HyNativeAd) loader.getNativeADData()).handle;
        assertTrue(handle.clickUrl.startsWith(HyAdServer.url() + "land/hy-img-"));
        assertEquals(1, handle.impMonitors.size());
        assertEquals(1, handle.installEndMonitors.size());

        loader.show();
        shadowOf(Looper.getMainLooper()).idle();
        // show places the handle's default view as the container's first child, with the title
        // filled and the icon hidden for an image ad.
        View view = container.getChildAt(0);
        assertEquals(handle.getDefaultView(), view);
        assertTrue(((TextView) view.findViewById(R.id.hy_title)).getText().toString().startsWith("Hy ad hy-img-"));
        // The picture arrives asynchronously; wait up to 100 rounds of 10 ms, idling each round so
        // the decoded drawable can be set.
        for (int i = 0; i < 100 && ((ImageView) view.findViewById(R.id.hy_image)).getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((ImageView) view.findViewById(R.id.hy_image)).getDrawable());
        assertEquals(View.GONE, view.findViewById(R.id.hy_icon).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[showed]", events.toString());
        // The impression report is the first and only hit after showing.
        awaitHits(1);
        assertTrue(HyAdServer.HITS.get(0).startsWith("/m/imp?ad=hy-img-"));

        touchAndClick(view);
        assertEquals("[showed, clicked]", events.toString());
        awaitHits(2);
        // The click report ends with the touch points and the rendered size, for example
        // &dx=12&dy=34&ux=15&uy=36&w=<width>&h=<height>.
        assertTrue(HyAdServer.HITS.get(1), HyAdServer.HITS.get(1).endsWith("&dx=12&dy=34&ux=15&uy=36&w=" + view.getWidth() + "&h=" + view.getHeight()));
        // A click on an image ad starts WebViewActivity with the click URL and the download-begin
        // monitors as extras. Building that activity then checks that the URL is loaded into the
        // WebView that is the first child of its content frame.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(handle.clickUrl, next.getStringExtra("url"));
        assertEquals(handle.downloadBeginMonitors, next.getStringArrayListExtra("start_download"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(handle.clickUrl, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void appAdOpensDeepLinkElseDownloads() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Here the default view is attached by hand rather than through show; app ads make the
        // icon visible.
        HyAdViewHandle handle = ((HyNativeAd) load("hy-app", container).getNativeADData()).handle;
        View view = handle.getDefaultView();
        container.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.hy_icon).getVisibility());
        awaitHits(1);

        // A resolver for the deep link makes the click open the app. The data of the started
        // activity is the deep link, and two more hits arrive, one of them a /m/dp report, for a
        // total of 3. anyMatch is used because the order of the two is not fixed.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(handle.deepLinkUrl));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "hy.app";
        info.activityInfo.name = "hy.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(open, info);
        touchAndClick(view);
        assertEquals(Uri.parse(handle.deepLinkUrl), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        awaitHits(3);
        assertTrue(HyAdServer.HITS.toString(), HyAdServer.HITS.stream().anyMatch(hit -> hit.startsWith("/m/dp?ad=hy-app-")));

        // With the resolver removed, the same click enqueues one DownloadManager request for the
        // click URL and sends two more hits; the fifth is a download-begin report.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(open, "hy.app");
        touchAndClick(view);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse(handle.clickUrl), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        awaitHits(5);
        assertTrue(HyAdServer.HITS.toString(), HyAdServer.HITS.get(4).startsWith("/m/download_begin_monitor"));
    }

    @Test
    public void handleWithoutMaterialShowsAndClicksNothing() {
        // Null container; the loaded ad only serves as the owner of the hand-built handles below.
        HyNativeAd ad = (HyNativeAd) load("hy-img", null).getNativeADData();
        // Both a null response and one whose ads object is empty must render and accept a click
        // without firing any listener callback.
        for (Response response : new Response[]{null, JSON.parseObject("{\"ads\":{}}", Response.class)}) {
            View view = new View(activity);
            activity.setContentView(view);
            new HyAdViewHandle(activity, response, ad).setRenderView(view);
            shadowOf(Looper.getMainLooper()).idle();
            view.performClick();
        }
        assertEquals("[]", events.toString());
    }

    @Test
    public void videoAdPlaysFullScreenAndBackIsBlocked() {
        // A video position does not render into a container; show starts VideoActivity instead.
        RewardAdLoader loader = load("hy-video", null);
        loader.show();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, next).setup();
        VideoActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // showed fires once the video page is created and the looper idles.
        assertEquals("[showed]", events.toString());
        VideoView video = page.findViewById(R.id.hy_video);
        assertTrue(shadowOf(video).getVideoURIString().endsWith(".mp4"));
        // Back is ignored while the video is on screen, so the page stays open.
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // Completing playback reports finish and then reward. The close button then reports closed
        // and finishes the page.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("[showed, finish, reward]", events.toString());
        page.findViewById(R.id.hy_close).performClick();
        assertEquals("[showed, finish, reward, closed]", events.toString());
        assertTrue(page.isFinishing());
        // A VideoActivity started without the loader's intent finishes itself at once.
        assertTrue(Robolectric.buildActivity(VideoActivity.class).setup().get().isFinishing());
    }
}
