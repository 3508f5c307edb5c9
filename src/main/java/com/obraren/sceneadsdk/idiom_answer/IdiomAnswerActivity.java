/*
 * Hosts the idiom quiz as a transparent activity whose only content is one IdiomAnswerFragment in
 * root_container. The fragment is created on first launch and looked up by tag after recreation,
 * and back presses go to it first.
 */
package com.obraren.sceneadsdk.idiom_answer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseActivity;

import sdk.scene.core.util.screen.DialogUtils;

/**
 * 成语答题
 */
public class IdiomAnswerActivity extends BaseActivity {

    public IdiomAnswerFragment mIdiomAnswerFragment;

    @Override
    public void onBackPressed() {
        // The fragment returns true when its ad interceptor consumed the press, so the activity
        // stays open.
        if (mIdiomAnswerFragment != null && mIdiomAnswerFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        DialogUtils.setTranslate(this);
        setContentView(R.layout.activity_scenesdk_idiom_answer);

        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = IdiomAnswerFragment.class.getSimpleName();
        // After recreation the FragmentManager restores the fragment itself, so the tag lookup
        // keeps a second copy from being added.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            mIdiomAnswerFragment = IdiomAnswerFragment.newInstance().showBackBtn(true);
            fragmentManager.beginTransaction().add(R.id.root_container, mIdiomAnswerFragment, tag)
                    .commitAllowingStateLoss();
        } else {
            mIdiomAnswerFragment = (IdiomAnswerFragment) fragment;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference stops any later back press from reaching a destroyed fragment.
        mIdiomAnswerFragment = null;
    }
}
