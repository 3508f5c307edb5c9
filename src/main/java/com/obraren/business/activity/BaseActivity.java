/*
 * Base activity that runs ARouter injection and push registration on create, offers overridable
 * hooks, and measures how long the screen stays in the foreground. onResume records a start
 * timestamp from TimeUtil.getServiceTime, and onPause or onDestroy adds the elapsed span to
 * mTotalTime. The value -1 marks that no interval is open, so each span is counted once.
 * getResources sends every resource lookup through FontManager and picks the adapted or standard
 * variant according to fontAdaptation.
 */
package com.obraren.business.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import app.lib.business.service.push.PushProviderService;
import app.lib.base.util.NumberUtil;
import app.lib.base.util.TimeUtil;
import app.lib.base.util.WindowUtil;
import app.lib.business.util.InputMethodUtil;
import lib.modules.business.font.FontManager;

/**
 * 基类Activity
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 界面总共停留的时间，不包含后台运行或锁屏的时间
     */
    public long mTotalTime;

    /**
     * -1 means no resumed interval is open; onResume sets it and onPause resets it after adding
     * the span.
     */
    public long mLastResumeTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected fields from the intent before push registration and the subclass hook
        // run.
        ARouter.getInstance().inject(this);
        ((PushProviderService) ARouter.getInstance().build("/push/provider/PushProviderService")
                .navigation()).registerPushOnBaseActivity(this);
        // Subclass hook that runs after injection and before the status bar change, so it can act
        // before any content view is set.
        initBeforeContentView();
        if (isNeedTranslateBar()) {
            WindowUtil.setTranslate(this, false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent and the injection that follows see the new
        // intent's data.
        setIntent(intent);
        ARouter.getInstance().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLastResumeTime = TimeUtil.getInstance().getServiceTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 累计界面实际停留的时间
        if (mLastResumeTime != -1) {
            // For example, a resume at 10000 and a pause at 13500 add 3500; resetting to -1 stops
            // onDestroy from adding the same span again.
            mTotalTime = mTotalTime + (TimeUtil.getInstance().getServiceTime() - mLastResumeTime);
            mLastResumeTime = -1;
        }
    }

    @Override
    public void onDestroy() {
        // 累计界面实际停留的时间
        if (mLastResumeTime != -1) {
            // Only adds a span when no pause has already closed the interval.
            mTotalTime = mTotalTime + (TimeUtil.getInstance().getServiceTime() - mLastResumeTime);
        }
        InputMethodUtil.releaseInputMethodManagerFocus(this);
        super.onDestroy();
    }

    public int getViewTime() {
        // Integer cast truncates, so a total of 3500 gives 3.
        return (int) (mTotalTime / 1000);
    }

    public double getViewTimeDouble() {
        // A total of 3500 gives 3500 / 1000f = 3.5, which is passed to NumberUtil.tranDoubleOne.
        return NumberUtil.tranDoubleOne(mTotalTime / 1000f);
    }

    public boolean isNeedTranslateBar() {
        return true;
    }

    public void initBeforeContentView() {

    }

    @Override
    public Resources getResources() {
        if (fontAdaptation()) {
            return FontManager.getInstance().fontAdaptation(super.getResources());
        }
        return FontManager.getInstance().fontAdaptationStandard(super.getResources());
    }

    public boolean fontAdaptation(){
        return true;
    }

}
