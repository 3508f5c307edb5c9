package com.obraren.business.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obraren.business.cocos.bridge.CocosBridgeHandle;
import com.obraren.business.cocos.bridge_interface.CocosInterfaceImpl;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;
import java.time.Duration;

import adnet.AdNetwork;
import backend.BackendServer;
import game.GameActivity;
import sdk.lib.business.net.ServerConfig;

@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {
    private static final String BRIDGE = "com/obraren/business/cocos/bridge/CocosBridgeHandle";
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
        return (String) Cocos2dxJavascriptJavaBridge.callStaticMethod(BRIDGE, "call", method, arg, callbackId);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String reply(String callbackId) throws Exception {
        for (String js : evaluated) {
            if (js.startsWith(callbackId + "('")) {
                return URLDecoder.decode(js.substring(callbackId.length() + 2, js.length() - 2), "UTF-8");
            }
        }
        return null;
    }

    @Test
    public void scriptCallsAnswerWithValues() throws Exception {
        assertTrue(CocosBridgeHandle.sCocosBridgeObj instanceof CocosInterfaceImpl);
        assertEquals("true", call("setItem", "{\"key\":\"level\",\"value\":\"7\"}", ""));
        assertEquals("7", call("getItem", "{\"key\":\"level\"}", ""));
        call("removeItem", "{\"key\":\"level\"}", "");
        assertEquals("", call("getItem", "{\"key\":\"level\"}", ""));

        String own = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("true", call("isAppInstall", "{\"packageName\":\"" + own + "\"}", ""));
        assertEquals("false", call("isAppInstall", "{\"packageName\":\"no.such.app\"}", ""));
        assertEquals(BackendServer.url(), call("getHost", "{}", ""));
        assertEquals("", call("noSuchMethod", "{}", ""));
        assertEquals("", call("getItem", "not json", ""));

        call("getLaunchStatus", "{}", "cb1");
        idle();
        assertEquals("{\"firstLaunch\":true}", reply("cb1"));
    }

    @Test
    public void videoAndFeedAdResultsReachScript() throws Exception {
        call("loadAdSdk", "{\"position\":\"5\"}", "cb2");
        idle();
        assertTrue(evaluated.contains("window.sdkAdListener({\"position\":\"5\",\"status\":\"onAdLoaded\"})"));
        call("showAd", "{\"position\":\"5\"}", "");
        idle();
        assertTrue(evaluated.contains("window.sdkAdListener({\"position\":\"5\",\"status\":\"onRewardFinish\"})"));
        assertTrue(evaluated.contains("window.sdkAdListener({\"position\":\"5\",\"status\":\"onAdClosed\"})"));

        AdNetwork.UNFILLED.add("6");
        call("loadAdView", "{\"position\":\"6\"}", "");
        idle();
        assertTrue(evaluated.contains("window.adViewListener({\"position\":\"6\",\"status\":\"onAdFailed\",\"message\":\"no ad to fill position 6\"})"));
        AdNetwork.UNFILLED.clear();
        call("loadAdView", "{\"position\":\"6\"}", "");
        idle();
        call("showAdView", "{\"position\":\"6\"}", "");
        idle();
        android.view.ViewGroup feed = page.get().findViewById(com.obraren.business.R.id.cocos_feed_ad_container);
        assertEquals(1, feed.getChildCount());
        assertTrue(evaluated.contains("window.adViewListener({\"position\":\"6\",\"status\":\"onAdShowed\"})"));
        call("hideAdView", "{\"position\":\"6\"}", "");
        idle();
        assertEquals(android.view.View.GONE, feed.getVisibility());
    }

    @Test
    public void backAndPauseGoToScriptWhenTakenOver() throws Exception {
        assertTrue(evaluated.contains("window:onResume()"));
        call("enableOnBackpressed", "{\"enable\":true}", "");
        idle();
        page.get().onBackPressed();
        idle();
        assertTrue(evaluated.contains("window.onBackPressed()"));
        assertFalse(page.get().isFinishing());

        call("enableOnResumeOnPause", "{\"enable\":false}", "");
        idle();
        page.pause();
        idle();
        assertFalse(evaluated.contains("window:onPause()"));
        page.resume();

        call("enableOnBackpressed", "{\"enable\":false}", "");
        idle();
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }
}
