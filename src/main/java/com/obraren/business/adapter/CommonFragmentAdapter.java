/*
 * Pager adapter whose pages come from a list of CommonTab items. Each position's fragment and
 * title are read from the tab at that index, the count is the list size, and a null list counts as
 * empty.
 */
package com.obraren.business.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.lib.business.tab.CommonTab;

import java.util.List;

/**
 * 普通Fragment
 */
public class CommonFragmentAdapter<T extends CommonTab> extends FragmentStatePagerAdapter {

    public final List<T> commonFragmentAdapterTabs;

    public CommonFragmentAdapter(FragmentManager fm,
                                 List<T> dataSource) {
        super(fm);
        // Keeps the caller's own list, so edits to it take effect after notifyDataSetChanged.
        commonFragmentAdapterTabs = dataSource;
    }

    @Override
    public int getCount() {
        return commonFragmentAdapterTabs == null ? 0 : commonFragmentAdapterTabs.size();
    }

    @Override
    public Fragment getItem(int i) {
        return commonFragmentAdapterTabs == null ? null : commonFragmentAdapterTabs.get(i).fragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return commonFragmentAdapterTabs == null ? "" : commonFragmentAdapterTabs.get(position).title();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so all pages are rebuilt through getItem.
        return POSITION_NONE;
    }
}
