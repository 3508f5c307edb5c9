/*
 * Robolectric tests drive DebugToolsActivity through its rows. They copy a value, edit the channel
 * and pversion through dialogs, switch servers, remove the account, clear H5 storage and override
 * the device id suffix. Each effect is checked through the app's own settings APIs, the server
 * record, toasts and ShadowProcess. setUp must register the application with AppContextHolder and
 * ARouter and point at BackendServer before open() builds the screen. tearDown stops the server
 * and clears the proxy properties that the server-switch test sets.
 */
package com.obraren.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.debugtools.DebugToolsActivity;
import com.obraren.sceneadsdk.idiom_answer.IdiomAnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import sdk.core.internal.user.manager.UserInfoManager;
import sdk.lib.business.channel.ChannelUtil;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.lib.business.utils.DeviceConfig;
import sdk.scene.core.app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    private Application app;
    /**
     * The container whose children are the panel's rows, set on each open().
     */
    private ViewGroup list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        ARouter.init(app);
        ServerConfig.getInstance().setTestHost(BackendServer.url());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Activity open() {
        Activity activity = Robolectric.buildActivity(DebugToolsActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The rows sit two levels below android.R.id.content. An empty content view leaves list
        // null, and row() would then fail.
        list = content.getChildCount() == 0 ? null : (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        return activity;
    }

    /**
     * Each row's text is a label, a newline, then the value, so a prefix matches by label. Every
     * child is cast to TextView.
     */
    private TextView row(String prefix) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i);
            if (view.getText().toString().startsWith(prefix)) {
                return view;
            }
        }
        throw new AssertionError("no row " + prefix);
    }

    /**
     * A row click opens an AlertDialog whose custom view is an EditText. The code sets the value
     * and presses the positive button, then idles so the change and its toast are applied.
     */
    private void edit(String prefix, String value) {
        row(prefix).performClick();
        // The cast holds only for dialogs whose whole custom view is the EditText.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * For rows that open a list dialog, index picks the item.
     */
    private void choose(String prefix, int index) {
        row(prefix).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void screenShowsGroupsAndCopies() {
        open();
        row("特殊功能");
        row("信息展示");
        row("信息修改");
        assertEquals("当前用户的token\n没有登录", row("当前用户的token").getText().toString());
        // Clicking the channel row copies its value, "official" by default, to the clipboard.
        row("当前ApkChannel").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("official", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelAndPversionEdits() {
        open();
        // A prefix ending in a newline matches the editable row only, not the display row whose
        // label continues past it. Entering "0" restores the default channel.
        edit("当前ApkChanne\n", "ch_test");
        assertEquals("ch_test", ChannelUtil.getChannelFromApk(app));
        assertEquals("修改渠道号成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row("当前ApkChanne\n").getText().toString().endsWith("\nch_test"));
        edit("当前ApkChanne\n", "0");
        assertEquals("official", ChannelUtil.getChannelFromApk(app));

        // Non-numeric input is refused with a toast and leaves pversion unchanged. "7" sets it,
        // and "0" resets it to DeviceConfig.PVERSION.
        edit("当前pversion\n改", "abc");
        assertEquals("输入内容不是数字类型", ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceConfig.PVERSION, DeviceConfig.getInstance().getDebugPversion());
        edit("当前pversion\n改", "7");
        assertEquals(7, DeviceConfig.getInstance().getDebugPversion());
        edit("当前pversion\n改", "0");
        assertEquals(DeviceConfig.PVERSION, DeviceConfig.getInstance().getDebugPversion());
    }

    /**
     * Builds an IdiomAnswerActivity and counts the decor's direct TextView children that start
     * with the test-server notice. That is 1 while the test host is selected and 0 otherwise.
     */
    private int testBanners() {
        ViewGroup decor = (ViewGroup) Robolectric.buildActivity(IdiomAnswerActivity.class).setup().get().getWindow().getDecorView();
        int banners = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TextView && ((TextView) decor.getChildAt(i)).getText().toString().startsWith("现在是测试服")) banners++;
        }
        return banners;
    }

    @Test
    public void serverSwitchMovesTheNextRequestAndRestarts() throws Exception {
        open();
        // Item 1 selects the test host at once. The process is not killed until 2 s of looper time
        // have passed, which the two ShadowProcess checks bracket.
        choose("当前服务器", 1);
        assertEquals("http://test.server.example/", AppSettings.getHost(true));
        assertTrue(row("当前服务器").getText().toString().contains("测试域名服务器"));
        assertEquals("即将杀死app，请重启", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A listening socket on a free port serves as an HTTP proxy. With the proxy properties
        // set, the next request's first line carries the absolute URL, which shows the host and
        // path the app now uses. Only the request line is read, and no reply is sent.
        try (ServerSocket proxy = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            UserInfoManager.getIns(app).getUserInfoFromNet(null);
            try (Socket socket = proxy.accept()) {
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                assertEquals("POST http://test.server.example/api/user/info HTTP/1.1", line);
            }
        }
        // Calling onCreate again stands in for a restart after the switch; switching back to item
        // 0 removes the banner.
        app.onCreate();
        assertEquals(1, testBanners());
        open();
        choose("当前服务器", 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        app.onCreate();
        assertEquals(0, testBanners());
    }

    @Test
    public void accountRemovalRestartsOnlyOnSuccessAndH5Clear() throws Exception {
        // Creates the server-side user first. The callback stores either result, so the wait ends
        // on success or failure.
        AtomicReference<Object> user = new AtomicReference<>();
        UserInfoManager.getIns(app).getUserInfoFromNet(new sdk.scene.core.callback.ResultCallback<com.obraren.sceneadsdk.coin.data.UserInfoBean>() {
            @Override
            public void onSuccess(com.obraren.sceneadsdk.coin.data.UserInfoBean data) {
                user.set(data);
            }

            @Override
            public void onFail(String message) {
                user.set(message);
            }
        });
        waitFor(() -> user.get() != null);
        String deviceId = AppSettings.getPhoneId(app);
        assertNotNull(BackendServer.findUser(deviceId));
        open();
        // With the server up, removal deletes the record, shows the success toast and kills the
        // process.
        row("清理账户").performClick();
        waitFor(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BackendServer.findUser(deviceId));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The kill record is reset and the server stopped, so the second removal fails and must
        // not kill the process.
        ShadowProcess.clearKilledProcesses();
        BackendServer.stop();
        open();
        row("清理账户").performClick();
        waitFor(() -> "清理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // commit() writes synchronously, so the entry is present before the clear row is clicked.
        app.getSharedPreferences("webview_preference", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        row("清理H5存储数据").performClick();
        assertTrue(app.getSharedPreferences("webview_preference", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void deviceNumberOverridesPhoneIdAndKeepsOtherProducts() throws Exception {
        // Lines in the id file hold two fields split by "#_#". Choosing suffix item 1 appends
        // "abtest1" to the ANDROID_ID "a1b2". Only the line keyed "12" is rewritten with the new
        // id, and the "123" line is kept.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        File file = new File(Environment.getExternalStorageDirectory(), "xmscenesdk/android_id.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "123#_#other\n12#_#old".getBytes());
        open();
        choose("当前模拟设备id尾号", 1);
        assertEquals("a1b2abtest1", AppSettings.getPhoneId(app));
        assertEquals("123#_#other\n12#_#a1b2abtest1", new String(Files.readAllBytes(file.toPath())));
        // Reopening rebuilds the rows, which now report the modified id and the chosen suffix's
        // group.
        open();
        row("当前设备ID(被修改过了)\na1b2abtest1");
        assertTrue(row("当前模拟设备id尾号").getText().toString().contains("单数(A用户)"));

        // Entering "0" removes the override, so the phone id falls back to the plain ANDROID_ID.
        edit("编辑设备号", "0");
        assertEquals("a1b2", AppSettings.getPhoneId(app));
    }
}
