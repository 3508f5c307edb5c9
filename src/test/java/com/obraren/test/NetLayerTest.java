/*
 * Tests for the network layer (user info, coin awards, config, account lookup through ARouter and
 * account removal) against a local BackendServer. Every reply, whether success data, a failure
 * message, an EventBus event or a raw response, is written into the shared result reference, and
 * await polls until it is set. callback() and the tests clear result before each request, so a
 * value left from the previous step is never read as the new reply.
 */
package com.obraren.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.sceneadsdk.coin.data.UserInfoBean;
import com.obraren.sceneadsdk.config.data.ConfigBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import sdk.core.internal.user.event.UserInfoEvent;
import sdk.core.internal.user.manager.UserInfoManager;
import sdk.core.module.config.ConfigManager;
import sdk.lib.business.account.service.AccountService;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.lib.user.api.UserRemover;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.callback.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    private Application app;
    /**
     * A null value means no reply yet. It can hold a data object, a failure message string or an
     * event, so callers cast it to what they expect.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        // Needed before account() can look up the account service by its route.
        ARouter.init(app);
        ServerConfig.getInstance().setTestHost(BackendServer.url());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /**
     * Clears result when the callback is made, which is at the call site of each request, so the
     * await that follows waits for this reply.
     */
    private <T> ResultCallback<T> callback() {
        result.set(null);
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data);
            }

            @Override
            public void onFail(String message) {
                result.set(message);
            }
        };
    }

    /**
     * Returns null on timeout instead of failing; callers cast and dereference it, so a timeout
     * shows up as an exception or a failed assertion.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private AccountService account() {
        // The service is found by route path and cast, so a wrong path fails here.
        return (AccountService) ARouter.getInstance().build("/account/provider/AccountServiceImp").navigation();
    }

    /**
     * Only receives events while the test has registered itself, which is limited to one block.
     */
    @Subscribe
    public void onUserInfo(UserInfoEvent event) {
        result.set(event);
    }

    @Test
    public void balanceAwardAndEvent() throws Exception {
        BackendServer.User user = BackendServer.user(AppSettings.getPhoneId(app));
        user.coin = 120;
        UserInfoManager.getIns(app).getUserInfoFromNet(callback());
        assertEquals(120, ((UserInfoBean) await()).getUserCoin().getCoin());
        // Fetching the user info also logs in: the account service and access token now match the
        // server user.
        assertEquals(Long.valueOf(user.userId), account().getUserInfo().userId);
        assertEquals(user.token, AppSettings.getAccessToken());

        UserInfoManager.getIns(app).addCoin(30, 7, callback());
        UserInfoBean awarded = (UserInfoBean) await();
        assertEquals(30, awarded.getUserCoinDetail().getOperateCoin());
        assertEquals(7, awarded.getUserCoinDetail().getBusinessType());
        // The award is added on the server: 120 + 30 = 150.
        assertEquals(150, user.coin);

        UserInfoManager.getIns(app).addCoin(-5, 7, callback());
        // The server rejects a negative amount with this message and leaves the balance at 150.
        assertEquals("coin must be positive", await());
        assertEquals(150, user.coin);

        // Reset by hand because the call below takes no callback that would clear it.
        result.set(null);
        EventBus.getDefault().register(this);
        try {
            // This overload reports through a UserInfoEvent with what set to 2 instead of a
            // callback.
            UserInfoManager.getIns(app).getUserInfoFromNet();
            UserInfoEvent event = (UserInfoEvent) await();
            assertEquals(2, event.getWhat());
            assertEquals(150, event.getData().getUserCoin().getCoin());
        } finally {
            // Unregisters even if an assertion fails, so the test object is not left subscribed.
            EventBus.getDefault().unregister(this);
        }

        ConfigManager.getInstance(app).requestConfigIfNone(callback());
        assertTrue(((ConfigBean) await()).isIdiomPopNewStyle());
        assertTrue(ConfigManager.getInstance(app).getLocalConfigBean().isIdiomAnimation());
    }

    @Test
    public void stoppedServerReachesFail() throws Exception {
        // With the server stopped, the failure path must deliver a non-empty message.
        BackendServer.stop();
        UserInfoManager.getIns(app).getUserInfoFromNet(callback());
        Object message = await();
        assertTrue(message instanceof String);
        assertFalse(((String) message).isEmpty());
    }

    @Test
    public void removeAccountClearsServerAndLocal() throws Exception {
        String deviceId = AppSettings.getPhoneId(app);
        UserInfoManager.getIns(app).getUserInfoFromNet(callback());
        await();
        // The first fetch creates the user on the server for this device.
        assertNotNull(BackendServer.findUser(deviceId));

        result.set(null);
        UserRemover.getInstance().delUser(response -> result.set(response), error -> result.set(error));
        // Removal replies with a JSON object, deletes the server user and clears both the stored
        // token and the cached account.
        assertTrue(await() instanceof org.json.JSONObject);
        assertNull(BackendServer.findUser(deviceId));
        assertNull(AppSettings.getAccessToken());
        assertNull(account().getUserInfo());
    }
}
