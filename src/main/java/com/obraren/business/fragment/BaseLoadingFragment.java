/*
 * Runs firstInit at most once per instance through tryInit, setting the flag first; onBackPressed
 * returns false, leaving back to the host unless overridden.
 */
package com.obraren.business.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseLoadingFragment extends Fragment {

    private boolean initialized;

    public boolean onBackPressed() {
        return false;
    }

    public abstract void firstInit();

    public boolean hasInit() {
        return initialized;
    }

    public void tryInit() {
        if (!initialized) {
            initialized = true;
            firstInit();
        }
    }
}
