/*
 * Application entry point that sets up process-wide state before any activity runs. On creation it
 * suppresses the hidden-API warning on Android P and later and stores the build config in
 * GlobalConfig. It then picks a main- or sub-process proxy by comparing the current process name
 * with the package name, and lets that proxy run its own startup. A lifecycle callback counts
 * started activities in mCount. When that count rises from zero after more than ten minutes in the
 * background, it opens an ad page through ARouter, but only on ad channels with the main-screen
 * switch on. Main-process startup time is measured and uploaded.
 */
package com.obraren.vipgift.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bun.miitmdid.core.JLibrary;
import com.obraren.business.scenead.ADSdkPageLaunchChecker;
import com.obraren.sceneadsdk.externalAd.activity.launchAd.LaunchAdActivity;

import lib.modules.launcher.page.WelcomeActivity;
import lib.modules.common.util.ProcessUtil;
import sdk.scene.core.statistics.StatisticsManager;
import lib.app.base.device.ActivityTracker;
import lib.modules.business.device.AdConfig;
import lib.modules.business.font.FontManager;
import lib.modules.business.config.GlobalConfig;
import lib.modules.adsdk.core.launch.PageLaunchChecker;
import lib.modules.app.proxy.AppProxy;
import lib.modules.app.proxy.MainProcessProxy;
import lib.modules.app.proxy.SubProcessProxy;
import lib.modules.app.build.AppBuildConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VipgiftApplication extends MultiDexApplication {

    /**
     * Set at construction, then overwritten on each return to the foreground; mLastStopTime stays
     * -1 until every activity has stopped once, which marks that there was no earlier background
     * period.
     */
    public long  mStartTime = System.currentTimeMillis();
    public long mLastStopTime = -1;
    /**
     * Number of activities started but not yet stopped; 0 means no activity is visible.
     */
    public int mCount;

    /**
     * The main process is the one whose name equals the package name; an empty or unknown name
     * counts as not main.
     */
    private boolean isMainProcess(Application application) {
        String cProcessName = ProcessUtil.getCurProcessName(application);
        return !TextUtils.isEmpty(cProcessName) && cProcessName.equals(application.getPackageName());
    }

    /**
     * Runs before onCreate, so JLibrary is initialized with the base context first; any exception
     * is only printed and startup continues.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same process-name test as isMainProcess, returning a MainProcessProxy for the main
     * process and a SubProcessProxy otherwise.
     */
    public AppProxy createProxy(Application app) {
        String curProcessName = ProcessUtil.getCurProcessName(app);

        if (!TextUtils.isEmpty(curProcessName) && curProcessName.equals(app.getPackageName())) {
            return new MainProcessProxy(app);
        } else {
            return new SubProcessProxy(app);
        }
    }


    @Override
    public Resources getResources() {
        // Every resource lookup through the application passes through FontManager's font
        // adaptation.
        return FontManager.getInstance().fontAdaptation(super.getResources());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        closeAndroidPDialog();

        initGlobalConfig();

        boolean mainProcess = isMainProcess(this);

        if(mainProcess){
            // 记录主进程启动时间
            StatisticsManager.getInstance().initAppStartTime();
        }

        // Start of the window measured for the upload at the end; the warning suppression and
        // config setup above fall outside it.
        long startTime = System.currentTimeMillis();

        AppProxy appProxy;

        if (mainProcess) {
            appProxy = new MainProcessProxy(this);
        } else {
            appProxy = new SubProcessProxy(this);
        }
        // Proxy startup runs before the lifecycle callbacks are registered.
        appProxy.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String name = activity.getLocalClassName();
                // Only activities whose name contains this prefix are tracked, and WelcomeActivity
                // is left out of creation tracking.
                if (name.contains("com.obraren")) {
                    if(TextUtils.equals(WelcomeActivity.class.getCanonicalName(),name)){
                        return;
                    }
                    ActivityTracker.getInstance().onCreate(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCount++;
                // A count of 1 right after the increment means the first activity started from
                // zero, so the app has come to the foreground.
                if (mCount == 1) {
                    //说明是从后台到前台的切换
                    if (activity instanceof LaunchAdActivity) {
                        //开屏广告不弹出弹窗广告
                        return;
                    }
                    //记录应用开始时间
                    mStartTime = System.currentTimeMillis();
                    //间隔10分钟弹窗一次
                    long durationTime = mStartTime - mLastStopTime;
                    // Example: stopped at 1,000,000 ms and back at 1,700,000 ms gives 700,000 >
                    // 600,000, so the ad may open; -1 means no earlier background and skips it.
                    // Returning through LaunchAdActivity skips this check and leaves mStartTime
                    // unchanged.
                    if (mLastStopTime != -1 && durationTime > 600000L) {
                        //满足条件  10分钟以上
                        if (AdConfig.getInstance().isAdChannel() && AdConfig.getInstance().isMainScreenSwitch()) {
                            //仅在广告渠道，并且开关打开时弹出
                            PageLaunchChecker checker = AdConfig.getInstance().getAdSdkPageLaunchChecker();
                            // The checker is switched to intercept before the ad page is opened.
                            if (checker != null && checker instanceof ADSdkPageLaunchChecker) {
                                ((ADSdkPageLaunchChecker) checker).setIsIntercept(true);
                            }
                            // The (0, 0) transition opens the ad page from the current activity
                            // with no animation.
                            ARouter.getInstance().build("/main/main/AdPageActivity")
                                    .withTransition(0, 0).navigation(activity);
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.getInstance().onResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Counterpart of the increment in onActivityStarted; reaching 0 starts the
                // background period that the ten-minute check measures.
                mCount--;
                if (mCount == 0) {
                    //记录应用活跃时间结束时间
                    mLastStopTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityTracker.getInstance().onDestroy(activity);
            }
        });

        if(mainProcess){
            // Elapsed milliseconds since startTime, covering proxy startup and callback
            // registration.
            StatisticsManager.getInstance().uploadTimeStatistics("VipgiftApplication_onCreate", System.currentTimeMillis()-startTime);
        }
    }

    // 关闭 Android P 及以上系统的隐藏 API 警告弹窗
    private void closeAndroidPDialog(){
        // Below API level P nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Only makes the hidden constructor accessible; no instance is created. A failure is
            // printed and the second step still runs.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor ctor = clazz.getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting this flag on the current ActivityThread marks the warning as already shown,
            // so it is not displayed again.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGlobalConfig(){
        // A new AppBuildConfig is stored in the GlobalConfig singleton before either proxy is
        // created.
        GlobalConfig.getInstance().setAppBuildConfig(new AppBuildConfig());
    }
}
