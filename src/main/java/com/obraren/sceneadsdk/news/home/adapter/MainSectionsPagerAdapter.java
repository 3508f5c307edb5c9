/*
 * Pager adapter that serves fragments from a list the caller supplies. setFragments swaps in the
 * caller's list and destroy swaps in an empty one.
 */
package com.obraren.sceneadsdk.news.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obraren.sceneadsdk.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainSectionsPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    public MainSectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<BaseFragment> fragments) {
        // Keeps the caller's list itself, not a copy, and sends no notify, so a change in count
        // needs notifyDataSetChanged from the caller.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void destroy() {
        fragments = new ArrayList<>();
    }
}
