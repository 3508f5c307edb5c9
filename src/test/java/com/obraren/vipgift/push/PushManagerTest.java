/*
 * Robolectric tests of PushManager. Vendor-delivered JSON messages are parsed, stored once in its
 * message database, shown as notifications and announced as EventBus MessageEvents. Notification
 * taps and router broadcasts open ARouter routes, inbox load, update and delete run on its worker
 * thread, and push tokens are bound with the backend and kept in default SharedPreferences. The
 * PushManager.instance singleton and PushSdk's initialize flag live for the whole process, so
 * setUp builds them against the current application and tearDown clears them. Tests wait through
 * settle() and then read the events list, the database, the notification shadow or Robolectric's
 * log.
 */
package com.obraren.vipgift.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.main.MainActivity;
import com.obraren.vipgift.push.data.MessageInfo;
import com.obraren.web.CommonWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.PushEndpoints;
import lib.app.base.device.ActivityTracker;
import lib.app.base.event.MessageEvent;
import lib.app.common.util.DateUtil;
import lib.app.module.pushsdk.PushSdk;
import lib.modules.launcher.page.WelcomeActivity;
import pushvendor.PushVendor;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.scene.core.app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private Application app;
    private PushManager pm;
    /**
     * Filled by onEvent on whichever thread posts the event, so every access locks the list
     * itself.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        ARouter.init(app);
        // Sets ARouter's internal _ARouter.mContext to this test's application, so navigation
        // starts activities that the application's shadow records.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        EventBus.getDefault().register(this);
        // A missing singleton, or one bound to another application, is cleared and PushSdk is
        // initialised again with this application before getInstance returns the manager the test
        // uses.
        if (PushManager.instance == null || PushManager.instance.appContext != app) {
            resetPush();
            PushSdk.getInstance().init(app);
        }
        pm = PushManager.getInstance(app);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        resetPush();
        // Build.MANUFACTURER is static and silentBoxPushAndDeviceRules changes it, so
        // Robolectric's value is put back for later tests.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        BackendServer.stop();
    }

    private static void resetPush() {
        if (PushManager.instance != null) {
            // cleanup() runs while the old manager is still reachable, before the reference is
            // dropped and a new one can be created.
            PushManager.instance.cleanup();
            PushManager.instance = null;
        }
        // Clearing PushSdk's private initialize flag lets the next init(app) start from an
        // uninitialised SDK.
        ReflectionHelpers.setField(PushSdk.getInstance(), "initialize", false);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    private void settle() {
        // Each of three rounds drains the main looper, then queues a latch on the PushManager
        // worker through runInThread and waits up to 5 s for it; reaching the latch shows that the
        // tasks queued before it have run. Repeating covers work that passes between the main
        // thread and the worker more than once.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idle();
            CountDownLatch latch = new CountDownLatch(1);
            pm.runInThread(latch::countDown);
            try {
                assertTrue(latch.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    private static Intent started(Context context) throws InterruptedException {
        // Polls up to 50 times, 20 ms apart (about 1 s); the cast to ContextWrapper lets one
        // helper read started intents from both an activity and the application.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf((ContextWrapper) context).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started");
    }

    private void awaitLog(String prefix) throws InterruptedException {
        // Up to 300 rounds of settle() plus 10 ms each, because the backend binding result is
        // checked through messages under the "CptLog" tag, which Robolectric captures.
        for (int i = 0; i < 300; i++) {
            settle();
            if (ShadowLog.getLogsForTag("CptLog").stream().anyMatch(l -> l.msg.startsWith(prefix))) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no log " + prefix);
    }

    /**
     * Returns the event codes in arrival order and empties the list, so each later call sees only
     * events posted since.
     */
    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        synchronized (events) {
            for (MessageEvent e : events) {
                whats.add(e.getWhat());
            }
            events.clear();
        }
        return whats;
    }

    private Object last(int what) {
        synchronized (events) {
            // Searches newest first without clearing; the payload returned may itself be null,
            // which the inbox test relies on.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).getWhat() == what) {
                    return events.get(i).getObj();
                }
            }
        }
        throw new AssertionError("no event " + what);
    }

    private static String payload(String serverId, int notifyType, String business) throws Exception {
        // responseParams is nested JSON sent as a string, and its noticeBarUrl is an ARouter path
        // carrying a URL-encoded htmlUrl that notificationClickOpensRoute expects decoded. The
        // title is "T" plus serverId, so "s1" gives "Ts1".
        JSONObject params = new JSONObject().put("noticeBarUrl", "/web/CommonWebViewActivity?htmlUrl=http%3A%2F%2F127.0.0.1%2Fh5")
                .put("businessParams", new JSONObject(business));
        return new JSONObject().put("serverId", serverId).put("title", "T" + serverId).put("content", "C")
                .put("notifyType", notifyType).put("clientStat", 1).put("responseParams", params.toString()).toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private List<MessageInfo> inbox() {
        return pm.messageDb.getAllMessageInfosFromDB();
    }

    @Test
    public void vendorMessageStoredOnceNotifiedAndEventPosted() throws Exception {
        String msg = payload("s1", 1, "{\"eventCode\":7}");
        PushVendor.deliver(app, msg);
        // The same serverId delivered twice must still yield one row, one notification, and
        // exactly one each of events 16 and 4.
        PushVendor.deliver(app, msg);
        settle();
        assertEquals(1, inbox().size());
        assertEquals("Ts1", inbox().get(0).getTitle());
        assertEquals(MessageInfo.USERID_FOR_ALL, inbox().get(0).getUserId());
        assertEquals(1, notifications().size());
        assertEquals("Ts1", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        List<Integer> whats = whats();
        assertEquals(1, whats.stream().filter(w -> w == 16).count());
        assertEquals(1, whats.stream().filter(w -> w == 4).count());
        assertTrue(prefs().getBoolean("has_new_message", false));
    }

    @Test
    public void notificationClickOpensRoute() throws Exception {
        PushVendor.deliver(app, payload("s1", 1, "{}"));
        settle();
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering a resumed activity with ActivityTracker makes the tap open the route from
        // that activity.
        ActivityTracker.getInstance().onResumed(front);
        notifications().get(0).contentIntent.send();
        shadowOf(getMainLooper()).idle();
        Intent opened = started(front);
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5", opened.getStringExtra("htmlUrl"));
        // The push serverId is appended to the raw route URI, and because this route already has a
        // query it joins with "&".
        assertTrue(opened.getStringExtra(ARouter.RAW_URI).endsWith("&pushArriveId=s1"));

        // With no tracked activity left, the router broadcast starts the route from the
        // application and then MainActivity as well; this path has no query, so the id joins with
        // "?".
        ActivityTracker.getInstance().onDestroy(front);
        app.sendBroadcast(new Intent(PushManager.ROUTER_ACTION).setPackage(app.getPackageName())
                .putExtra(PushManager.INTENT_ROUTER_KEY, "/web/CommonWebViewActivity").putExtra(PushManager.INTENT_SERVERID, "s2"));
        shadowOf(getMainLooper()).idle();
        opened = started(app);
        assertEquals(CommonWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(ARouter.RAW_URI).endsWith("?pushArriveId=s2"));
        assertEquals(MainActivity.class.getName(), started(app).getComponent().getClassName());

        // A router broadcast that carries no route falls back to WelcomeActivity.
        app.sendBroadcast(new Intent(PushManager.ROUTER_ACTION).setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(), started(app).getComponent().getClassName());
    }

    @Test
    public void silentBoxPushAndDeviceRules() throws Exception {
        // notifyType 0 only posts event 16: nothing is stored and nothing is notified.
        PushVendor.deliver(app, payload("quiet", 0, "{}"));
        settle();
        assertEquals("[16]", whats().toString());
        assertTrue(inbox().isEmpty());
        assertTrue(notifications().isEmpty());

        PushVendor.deliver(app, payload("box1", 3, "{\"eventCode\":2001}"));
        settle();
        // Two notifyType 3 messages with eventCode 2001 keep a single row, the newer box2, and
        // event 4 reports one message in total.
        PushVendor.deliver(app, payload("box2", 3, "{\"eventCode\":2001}"));
        settle();
        assertEquals(1, inbox().size());
        assertEquals("box2", inbox().get(0).getServerId());
        assertEquals(1, ((List<?>) ((Map<?, ?>) last(4)).get("key_all_message_info")).size());

        // Each following message is delivered under a different Build.MANUFACTURER, the Xiaomi one
        // also with passThrough 1; both are stored, giving rows box2, v1 and x1.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        PushVendor.deliver(app, payload("v1", 1, "{}"));
        settle();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        JSONObject passThrough = new JSONObject(payload("x1", 1, "{}")).put("passThrough", 1);
        PushVendor.deliver(app, passThrough.toString());
        settle();
        assertEquals(2, notifications().size());
        assertEquals(3, inbox().size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void inboxLoadUpdateDeleteFollowDatabase() {
        // Three bare messages with distinct serverIds are stored one at a time, each settled
        // before the next.
        for (String id : new String[]{"a", "b", "c"}) {
            MessageInfo m = new MessageInfo();
            m.setServerId(id);
            pm.handleGetMsgData(m);
            settle();
        }
        whats();
        // A load posts 5 then 6, and the list carried by 6 is ordered newest first.
        pm.loadAllMessageInfo(true);
        settle();
        List<MessageInfo> loaded = (List<MessageInfo>) last(6);
        assertEquals("[5, 6]", whats().toString());
        assertEquals(3, loaded.size());
        assertTrue(loaded.get(0).getTime() >= loaded.get(2).getTime());

        MessageInfo read = inbox().get(0);
        read.setHasHandle(1);
        read.setTitle("read");
        // A successful update posts 11 then 12, whose map holds the updated message and the full
        // list; the title change also reaches the database.
        pm.updateMessageInfo(read, true);
        settle();
        Map<String, Object> updated = (Map<String, Object>) last(12);
        assertEquals(read, updated.get("key_update_message_info"));
        assertEquals(3, ((List<?>) updated.get("key_all_message_info")).size());
        assertEquals("[11, 12]", whats().toString());
        assertEquals("read", inbox().get(0).getTitle());

        MessageInfo missing = new MessageInfo();
        missing.setId(999);
        // An id with no row still posts 11, but ends with 13 instead of 12.
        pm.updateMessageInfo(missing, true);
        settle();
        assertEquals("[11, 13]", whats().toString());

        ArrayList<MessageInfo> gone = new ArrayList<>();
        gone.add(inbox().get(1));
        // Deleting a list posts 8 then 9, with the deleted list and the two remaining rows.
        pm.deleteMessageInfos(gone, true);
        settle();
        Map<String, Object> deleted = (Map<String, Object>) last(9);
        assertEquals(gone, deleted.get("key_delete_message_info"));
        assertEquals(2, ((List<?>) deleted.get("key_all_message_info")).size());
        assertEquals("[8, 9]", whats().toString());

        MessageInfo target = inbox().get(1);
        whats();
        CountDownLatch busy = new CountDownLatch(1);
        // The worker is held on a latch, so the update and the delete queue behind it. Events 11
        // and 8 are posted before it is released, so they come from the calls themselves, while 12
        // and 9 follow the worker's queue order.
        pm.runInThread(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        pm.updateMessageInfo(target, true);
        pm.deleteMessageById(target.getId());
        busy.countDown();
        settle();
        assertNull(last(9));
        assertEquals("deleted after the update queued before it", "[11, 8, 12, 9]", whats().toString());
        // Deleting an id that is already gone posts 8 then 10.
        pm.deleteMessageById(target.getId());
        settle();
        assertEquals("[8, 10]", whats().toString());
        // The one remaining row is the message marked handled earlier: the plain load keeps it,
        // and the load with true drops it.
        pm.loadAllMessageInfo();
        settle();
        assertEquals(1, ((List<?>) last(6)).size());

        pm.loadAllMessageInfo(true);
        settle();
        assertTrue("handled row dropped on reload", ((List<?>) last(6)).isEmpty());
    }

    @Test
    public void tokenReachesBackendAndClientIdPersists() throws Exception {
        String deviceId = AppSettings.getPhoneId(app);
        // Issuing a vendor token starts binding with the backend, which logs a success message
        // when done.
        PushVendor.issueToken(app);
        awaitLog("绑定pushId成功");
        String token = BackendServer.findUser(deviceId).state(PushEndpoints.Tokens.class).byType.get(1);
        // The backend keeps a 32-character token under push type 1, and the same token and type
        // are written to default preferences.
        assertEquals(32, token.length());
        assertEquals(token, prefs().getString("push_key_clientid_getui", null));
        assertEquals(1, prefs().getInt("push_key_type_getui", 0));
        assertEquals(token, pm.getClientId());

        // Binding an empty id for type 1 logs a failure and leaves the backend's stored token
        // unchanged.
        pm.updateClientID(1, "");
        awaitLog("绑定pushId失败");
        assertEquals(token, BackendServer.findUser(deviceId).state(PushEndpoints.Tokens.class).byType.get(1));

        // A freshly built manager reads the client id back from preferences; setClientId then
        // replaces it once the worker has run.
        pm.cleanup();
        PushManager.instance = null;
        pm = PushManager.getInstance(app);
        assertEquals(token, pm.getClientId());
        pm.setClientId("next");
        settle();
        assertEquals("next", pm.getClientId());
    }

    private SharedPreferences prefs() {
        // packageName + "_preferences" is the default SharedPreferences file name.
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
