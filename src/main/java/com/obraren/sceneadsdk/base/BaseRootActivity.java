/*
 * Base activity that sets its layout from getLayoutId, optionally registers with the default
 * EventBus, and hands setup to initViewAndData in onCreate, unregistering in onDestroy.
 * isHidePageAnim returns false here; a subclass overrides it to suppress the open and close
 * transitions.
 */
package com.obraren.sceneadsdk.base;

import android.os.Bundle;

import sdk.scene.core.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseRootActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isHidePageAnim()) {
            overridePendingTransition(0, 0);
        }
        setContentView(getLayoutId());
        // Registration comes before initViewAndData, so subscribers are active during setup;
        // isUseEventBus must return the same value in onDestroy for the unregister to match.
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
        initViewAndData();
    }

    /**
     * 是否隐藏页面打开关闭动画
     */
    public boolean isHidePageAnim() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the zero transition replaces the exit animation.
        if (isHidePageAnim()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isUseEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @return 返回布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化View与Data
     */
    public abstract void initViewAndData();

    /**
     * 是否使用eventbus
     *
     * @return true：使用eventbus， false：不使用（默认为false）
     */
    public boolean isUseEventBus() {
        return false;
    }

    public void runInUIThread(Runnable runnable) {
        ThreadUtils.runInUIThread(runnable);
    }

    public void runInUIThreadDelayed(Runnable runnable, int delayMillseconds) {
        ThreadUtils.runInUIThreadDelayed(runnable, delayMillseconds);
    }
}
