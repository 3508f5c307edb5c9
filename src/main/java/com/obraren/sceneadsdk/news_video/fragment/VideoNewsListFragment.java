/*
 * Reuses NewsListFragment unchanged, except that the channel id is set just before the data loads.
 */
package com.obraren.sceneadsdk.news_video.fragment;

import com.obraren.sceneadsdk.news.home.fragment.NewsListFragment;

/** The video channel's list: its channel id comes in the "id" argument. */
public class VideoNewsListFragment extends NewsListFragment {

    public static VideoNewsListFragment newInstance() {
        return new VideoNewsListFragment();
    }

    @Override
    public void initData() {
        // Without arguments the parent's navigation id stays as it was; when arguments are
        // present, the id is set before super.initData runs.
        if (getArguments() != null) {
            setNavigationId(getArguments().getString("id"));
        }
        super.initData();
    }
}
