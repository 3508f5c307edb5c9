/*
 * Delays a fragment's first data fetch until the fragment is both prepared (activity created) and
 * visible, then calls lazyFetchData once while isFirst stays false. Later visibility changes only
 * call onVisible or onInvisible. The owning fragment must forward its setUserVisibleHint,
 * onActivityCreated and onResume calls here.
 */
package shared.business.core.lazy;

import androidx.fragment.app.Fragment;

public abstract class LazyFragmentProxy {

    public boolean isFirst = true;
    public boolean isPrepared;
    private final Fragment fragment;

    public LazyFragmentProxy(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setUserVisibleHint() {
        // Hints that arrive before onActivityCreated are dropped; lazyLoad in onActivityCreated
        // then checks visibility itself.
        if (!isPrepared) {
            return;
        }
        if (fragment.getUserVisibleHint()) {
            onVisible();
            lazyLoad();
        } else {
            onInvisible();
        }
    }

    public void onActivityCreated() {
        isPrepared = true;
        lazyLoad();
    }

    public void onResume() {
        lazyLoad();
    }

    private void lazyLoad() {
        if (isPrepared && isFirst && fragment.getUserVisibleHint()) {
            isFirst = false;
            lazyFetchData();
        }
    }

    public abstract void lazyFetchData();

    public abstract void onVisible();

    public abstract void onInvisible();
}
