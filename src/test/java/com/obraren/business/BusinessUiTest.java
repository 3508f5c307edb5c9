/*
 * Robolectric tests, with native graphics, for the shared dialogs and views: loading and
 * no-network dialogs, choice and confirm dialogs, crash reporting through to upload, the error,
 * footer and page-loading views, page dots, the photo chooser and debounced clicks. Callbacks
 * append to calls, so a single assertion checks both output and order. idle only moves the looper
 * clock, while await also sleeps in real time, for work off the main thread or over the network.
 */
package com.obraren.business;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.AnimationDrawable;
import android.view.*;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.base.view.textview.*;
import com.obraren.business.crashreport.CrashReportDialog;
import com.obraren.business.dialog.*;
import com.obraren.business.view.*;
import com.obraren.main.dialog.NoNetworkDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.*;
import crash.CrashReporter;
import sdk.lib.business.net.*;
import sdk.scene.core.app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessUiTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and an empty
     * calls string.
     */
    private final Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
    private String calls = "";

    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, each time idling 10 ms of looper time and sleeping 10 ms of real
        // time. After about 3 s it returns without failing, and the caller's next assertion
        // reports the timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++, Thread.sleep(10)) idle(10);
    }

    /**
     * Returns the layout's root view, which is the first child of the content frame,
     * unchecked-cast to whatever type the caller assigns.
     */
    private <T extends View> T inflate(int layout) {
        activity.setContentView(layout);
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void animatedDialogsAndNoNetworkRefresh() {
        LoadingV2Dialog dialog = new LoadingV2Dialog(activity);
        dialog.show();
        // The dialog view starts with the in animation; a click swaps in the out animation, and a
        // second later the dialog is gone.
        assertSame(dialog.mAnimIn, dialog.mDialogView.getAnimation());
        dialog.mDialogView.performClick();
        assertSame(dialog.mAnimOut, dialog.mDialogView.getAnimation());
        idle(1000);
        assertFalse(dialog.isShowing());

        NoNetworkDialog.showNoNetworkDialog(activity, () -> calls += "refresh");
        NoNetworkDialog noNetwork = (NoNetworkDialog) ShadowDialog.getLatestDialog();
        // Tapping the body or pressing back leaves the no-network dialog showing; only the refresh
        // icon fires the callback and dismisses it.
        noNetwork.mDialogView.performClick();
        noNetwork.onBackPressed();
        idle(1000);
        assertTrue(noNetwork.isShowing());
        noNetwork.findViewById(R.id.iv_refresh).performClick();
        idle(1000);
        assertEquals("refresh", calls);
        assertFalse(noNetwork.isShowing());
    }

    @Test
    public void spinnerAndGameLoadingFromUrlOrFrames() {
        BaseLoadingDialog spinner = new BaseLoadingDialog(activity);
        spinner.show();
        // Back does not dismiss the spinner.
        spinner.onBackPressed();
        assertTrue(spinner.isShowing());

        LoadingV2Dialog loading = new LoadingV2Dialog(activity);
        loading.show();
        // A non-empty URL shows the Lottie view at once, before any load has finished.
        loading.setImageUrl("http://127.0.0.1:9/a.json");
        assertEquals(View.VISIBLE, loading.lottieAnimationView.getVisibility());
        // An empty URL falls back to the frame animation, which must be running.
        loading.setImageUrl("");
        assertEquals(View.GONE, loading.lottieAnimationView.getVisibility());
        assertEquals(View.VISIBLE, loading.defaultAnimation.getVisibility());
        assertTrue(((AnimationDrawable) loading.defaultAnimationIv.getDrawable()).isRunning());
    }

    @Test
    public void choiceAndConfirmDialogsCallBack() {
        InfoUpdateDialog choice = new InfoUpdateDialog(activity);
        choice.setItemText("拍照", "相册");
        choice.setListener(new InfoUpdateDialog.ClickListener() {
            // Each listener receives the item text that was set, so calls records which item was
            // tapped.
            public void onTopClick(String text) { calls += text; }
            public void onBottomClick(String text) { calls += text; }
            public void onCancelClick() { calls += "-"; }
        });
        choice.show();
        choice.topView.performClick();
        choice.bottomView.performClick();
        choice.findViewById(R.id.cancelView).performClick();

        CommonConfirmDialog confirm = new CommonConfirmDialog(activity);
        confirm.setBtnAText("A");
        confirm.setBtnBText("B");
        confirm.setBtnClickListener(new CommonConfirmDialog.ConfirmDialogListener() {
            public void onBtnAClick() { calls += "A"; }
            public void onBtnBClick() { calls += "B"; }
        });
        confirm.show();
        // No title was set, so the title view is hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.business_common_confirm_title).getVisibility());
        confirm.findViewById(R.id.business_common_confirm_dialog_btn_a).performClick();
        confirm.findViewById(R.id.business_common_confirm_dialog_btn_b).performClick();
        // The expected value is the top text, the bottom text, the cancel marker, then A and B, in
        // click order.
        assertEquals("拍照相册-AB", calls);
    }

    @Test
    public void crashLeavesReportAndNotificationWhoseDialogUploadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        // Points the network layer at BackendServer, so the upload lands where the assertions can
        // read it.
        ServerConfig.getInstance().setTestHost(BackendServer.url());
        // The default uncaught handler is saved before init and restored afterwards, so later
        // tests keep the handler they had.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        CrashReporter.getInstance().init(app);
        // Calling the handler directly simulates a crash without throwing on the test thread.
        CrashReporter.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Thread.setDefaultUncaughtExceptionHandler(before);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification with id 1008 holds a PendingIntent whose saved Intent names the report
        // file; that Intent then opens the dialog.
        Intent intent = shadowOf(shadowOf(manager).getNotification(1008).contentIntent).getSavedIntent();
        File report = new File(CrashReporter.getInstance().reportDir(app), intent.getStringExtra("REPORT_FILE_NAME"));
        assertTrue(report.exists());
        CrashReportDialog dialog = Robolectric.buildActivity(CrashReportDialog.class, intent).setup().get();
        // Opening the dialog clears the notification.
        assertEquals(0, shadowOf(manager).size());
        dialog.findViewById(R.id.sure_report).performClick();
        assertTrue(dialog.isFinishing());
        // The upload finishes off the main thread, so the test waits for the report file to be
        // deleted.
        await(() -> !report.exists());
        BackendServer.User user = BackendServer.findUser(AppSettings.getPhoneId(app));
        // The server stored the report under the user with this device's phone id, including the
        // exception class and message.
        assertTrue(user.state(CrashEndpoints.Reports.class).reports.get(0).contains("IllegalStateException: boom"));
        // Without the report file name extra, the dialog finishes at once.
        assertTrue(Robolectric.buildActivity(CrashReportDialog.class).create().get().isFinishing());
        BackendServer.stop();
    }

    @Test
    public void errorFooterLoadingAndPageLoadingViews() throws Exception {
        CommonErrorView error = inflate(R.layout.business_common_error_view);
        error.setRefrshBtClickListner(v -> calls += "retry");
        error.startLoading();
        // startLoading hides the refresh button and show hides the loading view, both as INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, error.refreshButton.getVisibility());
        error.show();
        assertEquals(View.INVISIBLE, error.loadingView.getVisibility());
        error.refreshButton.performClick();
        assertEquals("retry", calls);

        CommonFooterView footer = inflate(R.layout.business_common_footer_view);
        footer.setLoadStatus(CommonFooterView.LOAD_MORE_STATUS_ERROR);
        // The error status puts the network-error text in the fail prompt.
        assertEquals("——— 网络错误 ———", footer.failPrompt.getText().toString());
        footer.setLoadStatus(CommonFooterView.LOAD_MORE_STATUS_NO_MORE);
        // The no-more status swaps the fail view for the end view.
        assertEquals(View.GONE, footer.loadFailView.getVisibility());
        assertEquals(View.VISIBLE, footer.loadEndView.getVisibility());

        CommonPageLoading page = inflate(R.layout.business_common_page_loading);
        // The page loader's Lottie composition arrives asynchronously, so the test polls for it.
        await(() -> page.loadingView.getComposition() != null);
        assertNotNull(page.loadingView.getComposition());
        page.setVisibility(View.INVISIBLE);
        // Setting the whole view INVISIBLE turns its animation view GONE.
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void pageDotsByHandDrawAfterWrapToLastPage() {
        // No assertion follows: the test passes if laying out and drawing after moving to the last
        // page does not throw.
        CommonIndicatorView dots = new CommonIndicatorView(activity);
        dots.setCount(2);
        dots.setCurPage(0);
        dots.setCurPage(1);
        dots.layout(0, 0, 100, 20);
        dots.draw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void photoChooserSlidesInAndBackClosesIt() {
        PicModeSelectView chooser = new PicModeSelectView(activity);
        activity.setContentView(chooser);
        chooser.setClickCallback(() -> calls += "camera", () -> calls += "gallery");
        // show(true) starts the slide-in animation on the button layout.
        chooser.show(true);
        assertSame(chooser.slideInAnim, chooser.btnLayout.getAnimation());
        chooser.findViewById(R.id.gallery).performClick();
        // The gallery button fires only the gallery callback.
        assertEquals("gallery", calls);
        chooser.show(true);
        // Back is consumed while the chooser is shown and starts hiding it; after the animation
        // the view is INVISIBLE and a second back is not consumed.
        assertTrue(chooser.onBackPressed());
        idle(500);
        assertEquals(View.INVISIBLE, chooser.getVisibility());
        assertFalse(chooser.onBackPressed());
        // Removing the chooser from the window and adding it back checks that show still animates
        // afterwards.
        activity.setContentView(new View(activity));
        activity.setContentView(chooser);
        chooser.show(true);
        assertSame(chooser.slideInAnim, chooser.btnLayout.getAnimation());
    }

    @Test
    public void debouncedClickAndTextStyles() {
        DelayClickListener listener = new DelayClickListener() {
            public void onDelayClick(View v) { calls += "c"; }
        };
        View view = new View(activity);
        // The second click on the same view is dropped. Moving lastClickTime back by 1001 ms lets
        // the third through, and a click on a different view right after still counts, so three
        // clicks land.
        listener.onClick(view);
        listener.onClick(view);
        listener.lastClickTime -= 1001;
        listener.onClick(view);
        listener.onClick(new View(activity));
        assertEquals("ccc", calls);

        // FakeBoldTextView turns on its paint's fake-bold flag.
        assertTrue(new FakeBoldTextView(activity).getPaint().isFakeBoldText());
    }
}
