/*
 * Base fragment whose root view is built by the subclass during onCreate and bound with
 * ButterKnife there, then returned from onCreateView after tryInit runs.
 */
package com.obraren.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

public abstract class BaseInitFragment extends BaseLoadingFragment {

    /**
     * 布局rootView
     */
    public View mRootView;

    public abstract View inflaterRootView();

    public abstract void initView();

    public abstract void initData();

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tryInit();
        return mRootView;
    }

    @Override
    public void firstInit() {
        // Views are set up before data is loaded, so initData can rely on them.
        initView();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built before onCreateView, so the subclass creates it without the inflater
        // or container passed there.
        mRootView = inflaterRootView();
        ButterKnife.bind(this, mRootView);
    }
}
