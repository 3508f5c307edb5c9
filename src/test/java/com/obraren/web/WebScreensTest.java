/*
 * Robolectric tests of the web screens: CommonWebViewActivity opened through the
 * "/web/CommonWebViewActivity" route with htmlUrl set to the BackendServer home page, and the
 * CommonWebViewFragment tab inside MainActivity. They check GET with a phead header versus POST
 * with phead merged into the body, the retry view on timeout or error, and the page bridge driving
 * bars, menus, overlays, pull-to-refresh and back handling. They also cover the file chooser
 * through gallery and camera, and confirmed APK downloads. No page really loads, so the tests call
 * the WebView clients captured by ShadowWebView, and PostShadow and MediaStoreProvider record what
 * the code sends out.
 */
package com.obraren.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.obraren.business.view.BaseWebView;
import com.obraren.main.MainActivity;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.core.business.event.account.LoginEvent;
import backend.BackendServer;
import sdk.lib.business.net.AppSettings;
import sdk.lib.business.net.ServerConfig;
import sdk.scene.core.ad.download.manager.DownloadTaskManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebScreensTest.PostShadow.class)
public class WebScreensTest {

    /**
     * Records each postUrl call as the URL, a space and the body decoded as UTF-8; the field is
     * static and never reset, so it holds the latest post in the process.
     */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            posted = url + " " + new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The system's media store, which Robolectric lacks: keeps the one image written to it. */
    public static class MediaStoreProvider extends ContentProvider {
        static File stored;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends "1" to the insert URI, which is how the saved image gets the URI ending in
            // /1 that the file-input test checks.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open maps to the same cache file, media.jpg, and remembers it, so the test can
            // decode what was written there.
            stored = new File(getContext().getCacheDir(), "media.jpg");
            return ParcelFileDescriptor.open(stored, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed without storing anything.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The h5/home.html page on BackendServer; both the activity and the home tab are expected to
     * load it.
     */
    private String page;

    @Before
    public void setUp() throws Exception {
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        page = BackendServer.url() + "h5/home.html";
        // Sets ARouter's internal _ARouter.mContext to this test's application, so navigation(app)
        // reaches the application whose started intents the shadow records.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private CommonWebViewActivity open(Postcard card) {
        // Navigating from the application records an intent, which is read back and used to build
        // and set up the activity, so the Postcard's extras reach it.
        card.withString("htmlUrl", page).withString("title", "标题").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private static Postcard route() {
        return ARouter.getInstance().build("/web/CommonWebViewActivity");
    }

    private static void finish(WebView web) {
        // Robolectric loads no page, so the clients the activity registered are called directly
        // with completion and 100% progress.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    private static String call(WebView web, String method, String json) {
        // Calls a page bridge method by name with a JSON argument, then drains the main looper so
        // posted UI changes are in place before checks.
        String result = ((BaseWebView) web).call(method, json);
        shadowOf(getMainLooper()).idle();
        return result;
    }

    private static String js(WebView web) {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms (about 5 s); on timeout it returns quietly and the
        // caller's assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The user picks the camera on the photo dialog and denies the permission it asks for. */
    private static void denyCamera(Application app) {
        Utils.init(app); // the permission screen is started from the app that the library holds
        shadowOf(getMainLooper()).idle();
        // topView on the latest dialog is the camera choice, and the permission request then
        // starts UtilsTransActivity from the application.
        ShadowDialog.getLatestDialog().findViewById(com.obraren.business.R.id.topView).performClick();
        shadowOf(getMainLooper()).idle();
        ActivityController<UtilsTransActivity> ask = Robolectric.buildActivity(UtilsTransActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Answers request 1 with -1, PackageManager.PERMISSION_DENIED, then tears the permission
        // activity down.
        ask.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        ask.pause().stop().destroy();
    }

    public static void pull(View view) {
        // A drag from y 20 to 400 in eight 50-pixel moves, each 16 ms after the last, followed by
        // one second of looper time for the release animation.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 20, 0));
        for (int y = 50; y <= 400; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 160, 400, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void routeLoadsPageByGetWithPheadOrByPost() {
        CommonWebViewActivity a = open(route());
        // The GET load carries a phead header that contains the device id.
        assertEquals(page, shadowOf(a.contentWebView).getLastLoadedUrl());
        String phead = shadowOf(a.contentWebView).getLastAdditionalHttpHeaders().get("phead");
        assertTrue(phead.contains(AppSettings.getPhoneId(app)));
        assertEquals(View.VISIBLE, a.mActionBar.getVisibility());

        // With usePost the body is a JSON object starting with phead, and postData's fields are
        // merged after it.
        open(route().withBoolean("usePost", true).withString("postData", "{\"goods\":7}"));
        assertTrue(PostShadow.posted, PostShadow.posted.startsWith(page + " {\"phead\":{\"deviceid\""));
        assertTrue(PostShadow.posted.endsWith(",\"goods\":7}"));
    }

    @Test
    public void timeoutOrErrorShowsRetryViewAndRetryLoadsAgain() {
        CommonWebViewActivity a = open(route().withBoolean("whenLoginReloadPage", true));
        // With no finished page, 30 seconds of looper time trips the load timeout, which shows the
        // retry view and hides the WebView.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, a.noDataView.getVisibility());
        assertFalse(a.contentWebView.isShown());

        // Loading about:blank first means the next last-loaded URL can only come from the retry;
        // the same trick is used before the LoginEvent checks.
        a.contentWebView.loadUrl("about:blank");
        a.noDataView.findViewById(com.obraren.business.R.id.btn_refresh).performClick();
        assertEquals(page, shadowOf(a.contentWebView).getLastLoadedUrl());
        assertFalse(a.noDataView.isShown());
        finish(a.contentWebView);
        assertTrue(a.contentWebView.isShown());

        // An error followed by onPageFinished still leaves the retry view shown, so the finish
        // does not clear the error.
        shadowOf(a.contentWebView).getWebViewClient().onReceivedError(a.contentWebView, -2, "down", page);
        shadowOf(a.contentWebView).getWebViewClient().onPageFinished(a.contentWebView, page);
        assertTrue(a.noDataView.isShown());

        a.contentWebView.loadUrl("about:blank");
        // whenLoginReloadPage makes a LoginEvent reload the page.
        EventBus.getDefault().post(new LoginEvent(3));
        assertEquals(page, shadowOf(a.contentWebView).getLastLoadedUrl());
    }

    @Test
    public void pageBridgeDrivesBarMenusOverlaysAndSwitches() {
        CommonWebViewActivity a = open(route().withString("pathId", "p7"));
        WebView web = a.contentWebView;
        finish(web);
        ViewGroup menu = a.mActionBar.getMenuContainer();

        // A type 1 button becomes one bar item that runs its script with a "javascript:" prefix.
        call(web, "setActionButtons", "{\"buttons\":[{\"type\":1,\"src\":\"分享\",\"javascript\":\"share()\"}]}");
        menu.getChildAt(0).performClick();
        assertEquals("javascript:share()", js(web));

        // moreType puts the buttons in a popup behind one bar item, and each row runs its own
        // script.
        call(web, "setActionButtons", "{\"moreType\":true,\"buttons\":[{\"src\":\"规则\",\"javascript\":\"rule()\"}]}");
        menu.getChildAt(0).performClick();
        assertTrue(a.mActionBarMenuController.popupWindow.isShowing());
        ViewGroup rows = (ViewGroup) a.mActionBarMenuController.popupWindow.getContentView();
        rows.getChildAt(0).performClick();
        assertEquals("javascript:rule()", js(web));
        // A second call rebuilds the rows of the same popup, now two, and index 1 maps to the
        // second button.
        call(web, "setActionButtons", "{\"moreType\":true,\"buttons\":[{\"src\":\"客服\",\"javascript\":\"help()\"},{\"src\":\"规则\",\"javascript\":\"rule()\"}]}");
        rows = (ViewGroup) a.mActionBarMenuController.popupWindow.getContentView();
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertEquals("javascript:rule()", js(web));

        // An action that is a route path opens that route when its bar item is clicked.
        call(web, "setActionBarMenu", "{\"action_bar_normal_list\":[{\"icon\":\"\",\"action\":\"/main/main/MainActivity\"}]}");
        menu.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // showType 1 swaps the normal bar for the covered one, whose alpha then follows the
        // WebView's scroll: 0.5 after 100 pixels.
        call(web, "updateCoveredActionBar", "{\"showType\":1,\"title\":\"盖板\",\"bgColor\":-65536}");
        assertTrue(a.mCoveredActionBar.isShown());
        assertEquals(View.GONE, a.mActionBar.getVisibility());
        web.scrollTo(0, 100);
        assertEquals(0.5f, a.mCoveredActionBar.getAlpha(), 0.01f);

        ViewGroup content = a.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Status 3 adds one overlay to the content view, and clicking the overlay hides it.
        call(web, "updateTipStatus", "{\"status\":3}");
        assertEquals(views + 1, content.getChildCount());
        content.getChildAt(views).performClick();
        assertFalse(content.getChildAt(views).isShown());

        call(web, "enablePullToRefresh", "{\"enable\":true}");
        // Runs twice to show a refresh works again after one has completed; rest() overwrites the
        // last-evaluated script, so refresh() must come from this pull.
        for (int pulls = 0; pulls < 2; pulls++) {
            web.evaluateJavascript("javascript:rest()", null);
            pull(a.pullToRefreshWebView);
            assertEquals("javascript:refresh()", js(web));
            // onRefreshComplete must bring the layout back to RefreshState.None and the WebView
            // back to no offset.
            call(web, "onRefreshComplete", "{}");
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(RefreshState.None, a.pullToRefreshWebView.getState());
            assertEquals(0f, web.getTranslationY(), 0.01f);
        }

        // The bridge returns the title and pathId extras, and an empty push arrive id for a page
        // that was not opened from a push.
        assertEquals("标题", call(web, "getWebviewTitle", "{}"));
        assertEquals("p7", call(web, "getPathId", "{}"));
        assertEquals("", call(web, "getPushArriveId", "{}"));
        // Once enabled, back is handed to the page's onBackPressed() and the activity stays open;
        // close() finishes it.
        call(web, "enableOnBackPressed", "{\"enable\":true}");
        a.onBackPressed();
        assertEquals("javascript:onBackPressed()", js(web));
        assertFalse(a.isFinishing());
        call(web, "close", "{}");
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileInputGetsScaledPictureFromGalleryOrNullOnCancel() throws Exception {
        // Registers MediaStoreProvider under the media store authority so the saved picture lands
        // in its file.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        CommonWebViewActivity a = open(route());
        AtomicReference<Object> answer = new AtomicReference<>();
        ValueCallback<Uri[]> callback = uris -> answer.set(uris == null ? "null" : uris);
        shadowOf(a.contentWebView).getWebChromeClient().onShowFileChooser(a.contentWebView, callback, null);
        shadowOf(getMainLooper()).idle();
        // bottomView on the photo dialog starts an ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(com.obraren.business.R.id.bottomView).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picture = new File(a.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A picture 2560 pixels wide must come back scaled to width 1280, saved through the
            // media store and answered with its URI.
            Bitmap.createBitmap(2560, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> answer.get() != null);
        assertEquals("content://media/external/images/media/1", ((Uri[]) answer.get())[0].toString());
        assertEquals(1280, BitmapFactory.decodeFile(MediaStoreProvider.stored.getPath()).getWidth());

        answer.set(null);
        shadowOf(a.contentWebView).getWebChromeClient().onShowFileChooser(a.contentWebView, callback, null);
        shadowOf(getMainLooper()).idle();
        // Cancelling the dialog answers null, which the callback records as the string "null".
        ShadowDialog.getLatestDialog().findViewById(com.obraren.business.R.id.cancelView).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("null", answer.get());

        answer.set(null);
        shadowOf(a.contentWebView).getWebChromeClient().onShowFileChooser(a.contentWebView, callback, null);
        // A denied camera permission answers null, and so does the camera choice with permission
        // granted but no storage for the camera.
        denyCamera(app);
        assertEquals("camera denied", "null", answer.getAndSet(null));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(a.contentWebView).getWebChromeClient().onShowFileChooser(a.contentWebView, callback, null);
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.obraren.business.R.id.topView).performClick();
        assertEquals("no storage for the camera", "null", answer.get());
    }

    @Test
    public void apkDownloadIsConfirmedThenQueued() {
        CommonWebViewActivity a = open(route());
        // An .apk download asks for confirmation; button b queues one DownloadManager request and
        // a DownloadTaskManager task named after the file.
        shadowOf(a.contentWebView).getDownloadListener().onDownloadStart("http://cdn.example/d/game.apk", "", "", "", 1);
        ShadowDialog.getLatestDialog().findViewById(com.obraren.business.R.id.business_common_confirm_dialog_btn_b).performClick();
        DownloadManager manager = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(DownloadTaskManager.getIns().getTasks().stream().anyMatch(t -> "game.apk".equals(t.getAppName())));
    }

    @Test
    public void mainActivityShowsTheHomeTabServedByTheBackend() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is added only after the backend serves it, so the test waits up to about 5
        // s for a CommonWebViewFragment.
        Supplier<Optional<Fragment>> tabs = () -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonWebViewFragment).findFirst();
        await(() -> tabs.get().isPresent());
        CommonWebViewFragment tab = (CommonWebViewFragment) tabs.get().get();
        WebView web = tab.getWebView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("phead").contains(AppSettings.getPhoneId(app)));

        // Before the page enables it, the tab declines back; afterwards MainActivity forwards back
        // to the page and stays open.
        assertFalse(tab.onBackPressed());
        call(web, "enableOnBackPressed", "{\"enable\":true}");
        main.onBackPressed();
        assertEquals("javascript:onBackPressed()", js(web));
        assertFalse(main.isFinishing());

        web.loadUrl("about:blank");
        // A LoginEvent reloads the tab's page as well.
        EventBus.getDefault().post(new LoginEvent(4));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        AtomicReference<Object> answer = new AtomicReference<>();
        // The tab's file chooser follows the same camera rules as the activity.
        tab.showFileChooserCallBack(uris -> answer.set(uris == null ? "null" : uris));
        denyCamera(app);
        assertEquals("camera denied", "null", answer.getAndSet(null));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tab.showFileChooserCallBack(uris -> answer.set(uris == null ? "null" : uris));
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.obraren.business.R.id.topView).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("no storage for the camera", "null", answer.getAndSet(null));
        tab.showFileChooserCallBack(uris -> answer.set(uris == null ? "null" : uris));
        // A camera result with no capture file, as after recreation, still answers the callback
        // with null.
        tab.onActivityResult(CommonWebViewFragment.REQUEST_CODE_CAPTURE_CAMERA, Activity.RESULT_OK, null);
        await(() -> answer.get() != null);
        assertEquals("no camera file after recreation", "null", answer.get());
    }
}
