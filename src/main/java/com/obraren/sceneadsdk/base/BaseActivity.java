/*
 * Base screen for activities: it shows a progress dialog built on first use, can send the user to
 * a route from the launching intent when the activity finishes, and adds a tappable red banner on
 * test builds. onCreate reads the back route and finish consumes it. onDestroy sets the destroyed
 * flag and drops the dialog, and showDialog checks that flag before showing. Font scale is pinned
 * to 1 in getResources, and the connectivity service comes from the application context.
 */
package com.obraren.sceneadsdk.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sdk.scene.core.mvp.IBaseView;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.util.screen.DialogUtils;
import sdk.scene.core.utils.appinfo.AppUtils;
import sdk.scene.core.router.Router;
import sdk.scene.core.thread.ThreadUtils;

public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    /**
     * Created on the first showDialog or setDialogMessage call and reused until onDestroy clears
     * it.
     */
    public AlertDialog mDialog;

    public boolean mIsDestroy;

    /**
     * Guards initTestTip so the banner is added at most once per activity instance, even after the
     * user taps it away.
     */
    public boolean mIsInitTestTip = false;

    /**
     * Route read from the "back_route" intent extra; when it is non-empty, finish launches it
     * before closing.
     */
    public String mBackRoute;

    public String getTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so it comes before any setContentView a subclass makes,
        // as a window feature request requires.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        if (intent != null) {
            mBackRoute = intent.getStringExtra("back_route");
        }
    }

    /**
     * 生成测试版本顶部提示条
     */
    private void initTestTip() {
        // Called on every onResume; only test builds get the banner, placed on the decor view 50
        // px from the top.
        if (AppContextHolder.isTest()) {
            if (!mIsInitTestTip) {
                TextView mTestText = new TextView(getApplicationContext());
                mTestText.setBackgroundColor(Color.RED);
                mTestText.setTextColor(Color.WHITE);
                mTestText.setPadding(5, 5, 5, 5);
                mTestText.setText("现在是测试服：" + AppUtils.getAppName(getApplicationContext(), getPackageName()));

                ViewGroup mRootView = (ViewGroup) getWindow().getDecorView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 50;
                lp.gravity = Gravity.LEFT;
                mRootView.addView(mTestText, lp);
                mTestText.setOnClickListener(v -> mRootView.removeView(mTestText));

                mIsInitTestTip = true;
            }
        }
    }

    @Override
    public void finish() {
        if (!TextUtils.isEmpty(mBackRoute)) {
            Router.launch(this, mBackRoute);
            // Clearing the route makes the delayed second call fall through to super.finish. For
            // example, with "back_route" set, the first finish launches the route and returns; 500
            // ms later finish runs again with a null route and closes the activity.
            mBackRoute = null;
            ThreadUtils.runInUIThreadDelayed(this::finish, 500);
            return;
        }

        super.finish();
    }

    @Override
    public void showDialog() {
        // A destroyed or finishing activity must not show a window.
        if (isDestroy() || isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = createDialog();
        }
        if (!isDialogShow()) {
            mDialog.show();
        }
    }

    public AlertDialog createDialog() {
        return DialogUtils.createProcessDialog(this);
    }

    public boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void hideDialog() {
        if (isDialogShow()) {
            mDialog.dismiss();
        }
    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    public void setDialogMessage(String message) {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        // Builds the dialog if needed but does not show it, so the message is in place for the
        // next showDialog.
        mDialog.setMessage(message);
    }

    @Override
    public Object getSystemService(String name) {
        // Returning the application context's connectivity manager keeps that manager from being
        // bound to this activity.
        if (name.equals(Context.CONNECTIVITY_SERVICE)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        initTestTip();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsDestroy = true;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Forces font scale to 1 on these resources so layouts ignore the system font-size
        // setting; for example, a fontScale of 1.3 is rewritten to 1 before the resources are
        // returned.
        if (res != null && res.getConfiguration().fontScale != 1) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = 1;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }
}
