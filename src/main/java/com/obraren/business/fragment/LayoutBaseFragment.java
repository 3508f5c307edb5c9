/*
 * Base fragment that inflates the layout named by layoutResID, binds it with ButterKnife and
 * unbinds it when the view is destroyed. Lazy loading is delegated to an inner LazyLoadProxy: the
 * fragment forwards setUserVisibleHint, onActivityCreated and onResume to it, and the proxy calls
 * back into the overridable lazyFetchData, onVisible and onInvisible hooks.
 */
package com.obraren.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import shared.business.core.lazy.LazyFragmentProxy;

public abstract class LayoutBaseFragment extends BaseLoadingFragment {

    /**
     * 布局的id
     */
    public abstract int layoutResID();

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRestart() {
    }

    public Unbinder unbinder;

    public boolean isFirst() {
        // Both flags are read from the proxy, which holds the lazy-load state.
        return innerLazyLoadProxyFragment.isFirst;
    }

    public boolean isPrepared() {
        return innerLazyLoadProxyFragment.isPrepared;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void lazyFetchData() {
    }

    /**
     * Created during field initialisation, so it exists before any lifecycle callback forwards to
     * it; the inner class reaches the outer fragment through LayoutBaseFragment.this.
     */
    public LayoutBaseFragment.LazyLoadProxy innerLazyLoadProxyFragment = new LayoutBaseFragment.LazyLoadProxy(this);


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        innerLazyLoadProxyFragment.setUserVisibleHint();
    }

    @Override
    public void firstInit() {

    }

    @Override
    public void onResume() {
        super.onResume();
        this.lazyLoadProxyFragmentOnResume();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        innerLazyLoadProxyFragment.onActivityCreated();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view;
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        view= inflater.inflate(this.layoutResID(), container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check skips unbinding when no binding was made.
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

    }

    public class LazyLoadProxy extends LazyFragmentProxy {

        public LazyLoadProxy(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void lazyFetchData() {
            LayoutBaseFragment.this.lazyFetchData();
        }

        @Override
        public void onVisible() {
            LayoutBaseFragment.this.onVisible();
        }

        @Override
        public void onInvisible() {
            LayoutBaseFragment.this.onInvisible();
        }
    }

    public void lazyLoadProxyFragmentOnResume() {
        innerLazyLoadProxyFragment.onResume();
    }
}
