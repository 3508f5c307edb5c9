/*
 * Base activity that pairs the screen with a presenter from getPresenter and forwards resume,
 * pause and destroy to it. It also sets the layout, runs initViewAndData and optionally registers
 * with EventBus. Unlike BaseRootActivity, it hides open and close animations by default, and
 * EventBus registration comes after initViewAndData.
 */
package com.obraren.sceneadsdk.base;

import android.os.Bundle;

import sdk.scene.core.mvp.BasePresenter;
import sdk.scene.core.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSimpleActivity<T extends BasePresenter> extends BaseActivity {

    public T mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate so the presenter already exists when initViewAndData
        // runs.
        mPresenter = getPresenter();
        super.onCreate(savedInstanceState);
        if (isHidePageAnim()) {
            overridePendingTransition(0, 0);
        }
        setContentView(getLayoutId());
        initViewAndData();
        // Registering after initViewAndData means events posted during setup are not delivered to
        // this activity.
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 是否隐藏页面打开关闭动画
     */
    public boolean isHidePageAnim() {
        // Returning true means both onCreate and finish apply zero transitions unless a subclass
        // overrides this.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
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
        if (mPresenter != null) {
            // Nulling after onDestory means any later onResume or onPause skips the presenter.
            mPresenter.onDestory();
            mPresenter = null;
        }
    }

    public void runInUIThread(Runnable runnable) {
        ThreadUtils.runInUIThread(runnable);
    }

    /**
     * 获取presenter逻辑对象
     */
    public abstract T getPresenter();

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
     * return true：使用eventbus
     * return false：不使用（默认为false）
     */
    public boolean isUseEventBus() {
        return false;
    }
}
