/*
 * Drives the Java side of the Cocos bridge the way script does, by calling CocosBridgeHandle.call
 * through Cocos2dxJavascriptJavaBridge.callStaticMethod. Answers are checked either as the direct
 * String return or as JavaScript that the bridge evaluates and the test bridge records in
 * EVALUATED. Each test opens a fresh GameActivity with the network pointed at BackendServer;
 * teardown stops the server and clears the unfilled ad positions. Asynchronous answers arrive as
 * callbackId('value') calls, which last waits for and URL-decodes.
 */
package com.obraren.business.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.obraren.business.cocos.bridge.CocosBridgeHandle;
import com.obraren.business.cocos.bridge_interface.CocosInterfaceImpl;

import com.obraren.main.AdPageActivity;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;

import adnet.AdNetwork;
import backend.BackendServer;
import game.GameActivity;
import game.bridge.CocosBridgeUtils;
import sdk.core.internal.user.manager.UserInfoManager;
import sdk.lib.business.net.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {
    /**
     * Class name in the slash-separated form that callStaticMethod takes.
     */
    private static final String BRIDGE = "com/obraren/business/cocos/bridge/CocosBridgeHandle";
    /**
     * A shared static list, cleared before each test so scripts from earlier tests cannot satisfy
     * contains checks.
     */
    private final java.util.List<String> evaluated = Cocos2dxJavascriptJavaBridge.EVALUATED;
    private ActivityController<GameActivity> page;

    @Before
    public void open() {
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        evaluated.clear();
        page = Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void close() {
        BackendServer.stop();
        AdNetwork.UNFILLED.clear();
    }

    private static String call(String method, String arg, String callbackId) throws Exception {
        // Each call passes the method name, a JSON argument string and a callback id; tests pass
        // an empty id where they only read the return value.
        return (String) Cocos2dxJavascriptJavaBridge.callStaticMethod(BRIDGE, "call", method, arg, callbackId);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void scriptCallsAnswerWithValues() throws Exception {
        // Setting up GameActivity binds CocosInterfaceImpl as the bridge's target.
        assertTrue(CocosBridgeHandle.sCocosBridgeObj instanceof CocosInterfaceImpl);
        // Storage round trip: setting returns "true", getting returns the value, and after removal
        // getting returns an empty string.
        assertEquals("true", call("setItem", "{\"key\":\"level\",\"value\":\"7\"}", ""));
        assertEquals("7", call("getItem", "{\"key\":\"level\"}", ""));
        call("removeItem", "{\"key\":\"level\"}", "");
        assertEquals("", call("getItem", "{\"key\":\"level\"}", ""));

        String own = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("true", call("isAppInstall", "{\"packageName\":\"" + own + "\"}", ""));
        assertEquals("false", call("isAppInstall", "{\"packageName\":\"no.such.app\"}", ""));
        assertEquals(BackendServer.url(), call("getHost", "{}", ""));
        // Unknown methods and unparseable arguments both answer with an empty string instead of
        // throwing.
        assertEquals("", call("noSuchMethod", "{}", ""));
        assertEquals("", call("getItem", "not json", ""));

        // getLaunchStatus answers through cb1, reporting firstLaunch true in this fresh app.
        call("getLaunchStatus", "{}", "cb1");
        assertEquals("{\"firstLaunch\":true}", last("cb1"));
    }

    @Test
    public void videoAndFeedAdResultsReachScript() throws Exception {
        // Loading and showing a reward ad at position 5 reports each stage to window.sdkAdListener
        // as JSON with the position and status.
        call("loadAdSdk", "{\"position\":\"5\"}", "cb2");
        idle();
        assertTrue(evaluated.contains("window.sdkAdListener({\"position\":\"5\",\"status\":\"onAdLoaded\"})"));
        call("showAd", "{\"position\":\"5\"}", "");
        idle();
        assertTrue(evaluated.contains("window.sdkAdListener({\"position\":\"5\",\"status\":\"onRewardFinish\"})"));
        assertTrue(evaluated.contains("window.sdkAdListener({\"position\":\"5\",\"status\":\"onAdClosed\"})"));

        // Marking position 6 unfilled makes the load fail, and the failure message reaches
        // window.adViewListener.
        AdNetwork.UNFILLED.add("6");
        call("loadAdView", "{\"position\":\"6\"}", "");
        idle();
        assertTrue(evaluated.contains("window.adViewListener({\"position\":\"6\",\"status\":\"onAdFailed\",\"message\":\"no ad to fill position 6\"})"));
        AdNetwork.UNFILLED.clear();
        call("loadAdView", "{\"position\":\"6\"}", "");
        idle();
        call("showAdView", "{\"position\":\"6\"}", "");
        idle();
        // A shown feed ad is added to the page's feed container, and hideAdView sets that
        // container GONE.
        android.view.ViewGroup feed = page.get().findViewById(com.obraren.business.R.id.cocos_feed_ad_container);
        assertEquals(1, feed.getChildCount());
        assertTrue(evaluated.contains("window.adViewListener({\"position\":\"6\",\"status\":\"onAdShowed\"})"));
        call("hideAdView", "{\"position\":\"6\"}", "");
        idle();
        assertEquals(android.view.View.GONE, feed.getVisibility());
    }

    @Test
    public void backAndPauseGoToScriptWhenTakenOver() throws Exception {
        // Setup's resume has already sent the resume hook to script.
        assertTrue(evaluated.contains("window:onResume()"));
        // Once script takes over back, a press is forwarded to window.onBackPressed and the
        // activity stays open.
        call("enableOnBackpressed", "{\"enable\":true}", "");
        idle();
        page.get().onBackPressed();
        idle();
        assertTrue(evaluated.contains("window.onBackPressed()"));
        assertFalse(page.get().isFinishing());

        // With the resume and pause hooks disabled, pausing sends no pause hook.
        call("enableOnResumeOnPause", "{\"enable\":false}", "");
        idle();
        page.pause();
        idle();
        assertFalse(evaluated.contains("window:onPause()"));
        page.resume();

        // Releasing back restores normal behaviour, so the press finishes the activity.
        call("enableOnBackpressed", "{\"enable\":false}", "");
        idle();
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }

    private static void await(java.util.function.BooleanSupplier condition) throws Exception {
        // Runs up to 300 rounds of 100 ms looper time plus a 10 ms real sleep; on timeout it
        // returns quietly and the next assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the payload of the latest callbackId('...') call, or null if none ran. For example,
     * "cb3('100')" has length 10, so substring(5, 8) yields 100 before URL-decoding.
     */
    private String last(String callbackId) throws Exception {
        await(() -> done(callbackId));
        String answer = null;
        for (String js : evaluated) {
            if (js.startsWith(callbackId + "('")) {
                answer = URLDecoder.decode(js.substring(callbackId.length() + 2, js.length() - 2), "UTF-8");
            }
        }
        return answer;
    }

    private boolean done(String callbackId) {
        for (String js : evaluated) {
            // A call whose argument is digits only is a progress update such as cb3('100'), so
            // only a non-numeric answer counts as done.
            if (js.startsWith(callbackId + "('") && !js.matches(".*\\('\\d+'\\)")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadWithProgressThenList() throws Exception {
        // A loopback server on a free port serves 40000 zero bytes as game.apk, so the saved
        // file's length can be compared exactly.
        byte[] apk = new byte[40000];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            call("downloadApkByProgressRate", "{\"url\":\"" + url + "\"}", "cb3");
            String path = last("cb3");
            // The final answer is the saved path under an apk folder holding the full length, and
            // it follows a progress call of 100.
            assertTrue(path.endsWith("/apk/game.apk"));
            assertEquals(apk.length, new File(path).length());
            assertTrue(evaluated.contains("cb3('100')"));
            call("downloadApkByProgressRate", "{\"url\":\"" + url.replace("game", "none") + "\"}", "cb4");
            // HttpServer answers 404 for the unmatched path, and the download ends with an empty
            // answer.
            assertEquals("", last("cb4"));
        } finally {
            server.stop(0);
        }
        call("downloadedApkFileList", "{}", "cb5");
        // The listing is a JSON array of paths in the app's files directory, and only game.apk is
        // there.
        assertEquals(new JSONArray().put(new File(RuntimeEnvironment.getApplication().getFilesDir(), "apk/game.apk").getPath()).toString(), last("cb5"));
    }

    @Test
    public void pageJobsFromScript() throws Exception {
        GameActivity activity = page.get();
        call("toast", "{\"msg\":\"level up\"}", "");
        idle();
        assertEquals("level up", ShadowToast.getTextOfLatestToast());
        // These synchronous calls return plain strings: false, a notch height of 0.0, phead JSON
        // containing deviceid, and the network state mobile.
        assertEquals("false", call("isCloseAd", "{}", ""));
        assertEquals("0.0", call("notchHeight", "{}", ""));
        assertTrue(new JSONObject(call("getPheadString", "{}", "")).has("deviceid"));
        assertEquals("mobile", call("getNetworkState", "{}", ""));

        call("showLoading", "{}", "");
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        call("hideLoading", "{}", "");
        // A full second of looper time lets the loading dialog finish dismissing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());

        call("showNoNetworkDialog", "{}", "cb6");
        idle();
        // Tapping refresh on the no-network dialog answers cb6 with the current network state.
        ShadowDialog.getLatestDialog().findViewById(com.obraren.main.R.id.iv_refresh).performClick();
        assertEquals("mobile", last("cb6"));

        call("openByBrowser", "{\"url\":\"https://example.invalid/\"}", "cb7");
        assertEquals("true", last("cb7"));
        // openByBrowser starts an ACTION_VIEW intent and answers true.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Fetching user info from BackendServer fills the cache in CocosBridgeUtils, which the
        // userInfo call then returns with a positive userId.
        UserInfoManager.getIns(activity).getUserInfoFromNet(null);
        await(() -> !CocosBridgeUtils.getUserInfo().isEmpty());
        assertTrue(new JSONObject(call("userInfo", "{}", "")).getLong("userId") > 0);

        // launch routes to the given path and then finishes the game page, so the test waits for
        // finishing before reading the started activity.
        call("launch", "{\"url\":\"/main/main/AdPageActivity\"}", "");
        await(activity::isFinishing);
        assertEquals(AdPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeAndDestroyUnbind() throws Exception {
        // close finishes the page; destroy clears sCocosBridgeObj, after which bridge calls answer
        // with an empty string.
        call("close", "{}", "");
        idle();
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals(null, CocosBridgeHandle.sCocosBridgeObj);
        assertEquals("", call("getHost", "{}", ""));
    }
}
