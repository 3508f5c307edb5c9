/*
 * Base fragment that waits to inflate its layout until it is attached to a created activity and is
 * marked visible. onCreateView returns a cached empty FrameLayout. Later, onActivityCreated or
 * setUserVisibleHint inflates getLayoutId into it and calls initView then initData once, tracked
 * by mIsInitData. Lifecycle callbacks go to the Sensors Data tracker, a page-show statistic is
 * recorded when the subclass names a page, and a loading dialog built on first use is closed on
 * destroy.
 */
package com.obraren.sceneadsdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.statistics.StatisticsManager;
import sdk.scene.core.util.screen.DialogUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onDestroy; showLoadingDialog checks it before building or showing anything.
     */
    public boolean mIsDestroy;
    public Dialog loadingDialog;
    public String mName;
    public String mEnterFrom;
    /**
     * Together with mIsCreateView and mIsActivityCreated, this decides when the deferred setup
     * runs; once true, that setup never runs again for this instance.
     */
    public boolean mIsInitData;
    public boolean mIsCreateView;
    public boolean mIsActivityCreated;
    /**
     * 缓存视图，防止onCreateView多次创建
     */
    public ViewGroup mRootView;

    public BaseFragment setEnterFrom(String enterFrom) {
        mEnterFrom = enterFrom;
        return this;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTabName() {
        return mName;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached root means a recreated view keeps the layout already inflated into
        // it; without an inflater, the application context is used.
        if (mRootView == null) {
            Context ctx = inflater != null ? inflater.getContext() : AppContextHolder.getApplication();
            mRootView = new FrameLayout(ctx);
        }
        mIsCreateView = true;
        return mRootView;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        // Returns null before onCreateView has built the root.
        return mRootView != null ? mRootView.<T>findViewById(id) : null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsActivityCreated = true;
        //activity创建了，view也创建好了，可见就初始化
        if (mIsCreateView && !mIsInitData && getUserVisibleHint()) {
            //activity创建后用户可见，就初始化
            delayInflater();
            // The layout has just been inflated into the root, so initView can find its views
            // through findViewById before initData runs.
            initView();
            initData();
            mIsInitData = true;

            // statisticsPageShow is called only from this path, so the page-show statistic is
            // recorded when setup happens in onActivityCreated.
            statisticsPageShow();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //view和activity都创建了，并且没有初始化过，就初始化
        if (mIsCreateView && mIsActivityCreated && !mIsInitData) {
            // Reached when the visibility hint changes after both the view and the activity exist;
            // the same one-time setup as in onActivityCreated runs here.
            delayInflater();
            initView();
            initData();
            mIsInitData = true;
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private void delayInflater() {
        if (mRootView != null) {
            // Clearing first stops repeated inflation from stacking two copies of the layout in
            // the root.
            mRootView.removeAllViews();
            LayoutInflater.from(mRootView.getContext()).inflate(getLayoutId(), mRootView, true);
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public boolean onBackPressed() {
        return false;
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    public void showLoadingDialog() {
        if (mIsDestroy) {
            return;
        }
        // The dialog is built from the host activity on first use and kept afterwards, so later
        // calls reuse it.
        if (loadingDialog == null) {
            loadingDialog = createDialog();
        }
        if (!isLoadingDialogShow()) {
            loadingDialog.show();
        }
    }

    public Dialog createDialog() {
        return DialogUtils.createProcessDialog(getActivity());
    }

    public boolean isLoadingDialogShow() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void hideLoadingDialog() {
        // Dismissal keeps the dialog object, so a later showLoadingDialog shows the same instance
        // again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so a show request made during teardown returns early.
        mIsDestroy = true;
        super.onDestroy();
        // A loading dialog still showing would leak its window from the host activity.
        hideLoadingDialog();
    }

    private void statisticsPageShow() {
        String statisticsCode = getStatisticsPageName();
        // Only subclasses that override getStatisticsPageName with a non-empty name are reported;
        // the enter-from source, when set through setEnterFrom, is recorded before the page-show
        // event.
        if (!TextUtils.isEmpty(statisticsCode)) {
            if (!TextUtils.isEmpty(mEnterFrom)) {
                StatisticsManager.recordPageEnterFrom(mEnterFrom);
            }

            StatisticsManager.getIns(getContext())
                    .doPageShowStatistics(getStatisticsPageName());
        }
    }

    public String getStatisticsPageName() {
        // Default null turns off page-show statistics.
        return null;
    }
}
