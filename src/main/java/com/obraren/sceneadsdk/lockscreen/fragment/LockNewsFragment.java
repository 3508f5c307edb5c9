/*
 * Shows a paged news feed for the lock screen in a RecyclerView, together with in-feed ads and
 * reward ("welfare") items. initData registers with EventBus, shows the page-loading view and
 * requests page 1. It uses views that initView looks up, so initView must run first. Scrolling
 * near the end requests the next page, and pull-to-refresh requests page 1 again. mIsLoadDataIng
 * blocks overlapping requests until mGetNewsListListener reports back, which replaces the list on
 * page 1 or appends later pages. Clicking a reward item requests a coin award and remembers the
 * row; the award callback updates that row and opens a winning dialog, and NewsEvent broadcasts
 * later prune or redraw those rows.
 */
package com.obraren.sceneadsdk.lockscreen.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.WinningDialog.data.GeneralWinningDialogBean;
import com.obraren.sceneadsdk.base.BaseFragment;
import com.obraren.sceneadsdk.coin.data.AddCoinDetailBean;
import com.obraren.sceneadsdk.coin.data.UserInfoBean;
import com.obraren.sceneadsdk.news.home.adapter.NewsListAdapter;
import com.obraren.sceneadsdk.news.home.data.NewsListData;

import sdk.internal.core.coin.callback.AddAwardCallback;
import sdk.scene.core.app.AppContextHolder;
import sdk.internal.core.ad.NewsAdLauncher;
import shared.scene.sdk.news.feed.event.NewsEvent;
import sdk.internal.core.news.module.callback.NewsListCallback;
import sdk.internal.core.news.module.manager.NewsDetailOpener;
import sdk.internal.core.news.module.manager.NewsManager;
import sdk.scene.core.util.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description 锁屏新闻Fragment
 */
public class LockNewsFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Source tag passed to the detail opener and to browse statistics.
     */
    public String mOpenFrom = "Lock";

    public RecyclerView mRecyclerView;
    public TextView mTvUpdateNews;
    public SmartRefreshLayout mSmartRefreshLayout;
    public View mFooterView;
    public View mPageLoadingView;

    public NewsListAdapter mNewsListAdapter;
    public LinearLayoutManager mLinearLayoutManager;

    /**
     * True from the moment a request is sent until the list callback succeeds or fails; both
     * scroll and refresh loads are ignored meanwhile.
     */
    public boolean mIsLoadDataIng;
    /**
     * Page index last reported by the list callback; the scroll listener asks for this value plus
     * one.
     */
    public int mCurrentPageIndex = 1;
    /**
     * Set only by onRefresh and cleared by showUpdateNewsCount, so the "new items" banner appears
     * after a pull-to-refresh but not after the first load.
     */
    public boolean isRefresh;

    /**
     * 记录福利新闻点击位置
     */
    public int mClickGuideAdPosition = -1;

    public static LockNewsFragment newInstance() {
        return new LockNewsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sceneadsdk_lock_news_list_fragment;
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        showPageLoading();
        loadData(1);
    }

    @Override
    public void initView() {
        mTvUpdateNews = findViewById(R.id.tv_update_news);
        mSmartRefreshLayout = findViewById(R.id.news_list_refreshLayout);
        // Refresh stays off until a load finishes; both callbacks turn it back on.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Inflated against the root only for layout params and not attached; the adapter shows it
        // as the list footer, hidden until a load-more starts.
        mFooterView = LayoutInflater.from(getActivity())
                .inflate(R.layout.sceneadsdk_news_load_more_item, mRootView, false);
        ViewUtils.hide(mFooterView);

        mPageLoadingView = findViewById(R.id.news_page_pageloading);
        mRecyclerView = findViewById(R.id.news_home_recycle_view);
        mNewsListAdapter = new NewsListAdapter(getContext());
        mNewsListAdapter.setFooterView(mFooterView);

        mLinearLayoutManager = new LinearLayoutManager(getContext());

        // With no item animator, appended pages and notifyDataSetChanged redraws appear without
        // change animations.
        mRecyclerView.setAnimation(null);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mNewsListAdapter);

        initViewHolderClick();
        initRecycleViewScroll();
    }

    private void initViewHolderClick() {
        mNewsListAdapter.setNormalItemClickListener(new NewsListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(NewsListData.NewsItemData data, int position) {
                if (data == null) {
                    return;
                }
                // Per the existing comments, 1 is an ad, 3 a reward ad and 0 a news item; any
                // other type is ignored.
                int itemType = data.getType();
                //如果是广告
                if (itemType == 1) {
                    NewsAdLauncher.launch(getContext(), data.getNewsAdInfo());
                } else if (itemType == 3) {  //如果是福利广告
                    showLoadingDialog();
                    // Kept so the award callback knows which row to update; -1 means no click is
                    // pending.
                    mClickGuideAdPosition = position;
                    NewsManager.getIns(getContext()).addAwardCoin(mAddAwardListener);
                } else if (itemType == 0) { //如果是新闻
                    NewsDetailOpener.openDetails(getContext(), data.getUrl(), position, mOpenFrom, getTabName(), NewsManager.calStaticsNewsType(data));
                }
            }
        });
    }

    private void initRecycleViewScroll() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //如果屏幕中最后一个可见条目的位置 比 最后条目的位置 不超过3时
                //说明快滑动到底部了，开始加载下一页
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalCount = mLinearLayoutManager.getItemCount();

                // Fires when at most three items lie past the last visible one while scrolling
                // down, e.g. 20 items, last visible index 16: 16 + 1 + 3 = 20 >= 20, so the next
                // page loads. The footer is shown only when no load is already running.
                if (lastVisibleItem + 1 + 3 >= totalCount && dy > 0) {
                    if (!mIsLoadDataIng) {
                        loadData(mCurrentPageIndex + 1);
                        ViewUtils.show(mFooterView);
                    }
                }
            }
        });
    }

    private void loadData(int page) {
        if (mIsLoadDataIng) {
            return;
        }

        // Pages after the first send the number of news rows already shown; page 1 sends 0 because
        // the list will be replaced.
        int normalItemSize = 0;
        if (page != 1 && mNewsListAdapter != null) {
            normalItemSize = mNewsListAdapter.getNormalItemSize();
        }

        NewsManager.getIns(getContext()).getLockNewsList(page, normalItemSize, mGetNewsListListener);
        mIsLoadDataIng = true;
        if (page > 1) {
            //防止上拉加载更多时，触发刷新事件
            mSmartRefreshLayout.setEnableRefresh(false);
        }
    }

    private void showPageLoading() {
        ViewUtils.show(mPageLoadingView);
    }

    private void hidePageLoading() {
        ViewUtils.hide(mPageLoadingView);
    }

    public NewsListCallback mGetNewsListListener = new NewsListCallback() {
        @Override
        public void onSuccess(NewsListData data, int pageIndex) {

            // Skips all view work once the fragment is destroyed.
            if (isDestroy()) {
                return;
            }
            //更新页码
            mCurrentPageIndex = pageIndex;
            mIsLoadDataIng = false;

            // A null result leaves the list unchanged but still ends the loading state below.
            if (data != null && data.getData() != null) {
                // Page 1 replaces the list (initial load or refresh); later pages append.
                if (pageIndex > 1) {
                    mNewsListAdapter.addData(data.getData());
                } else {
                    mNewsListAdapter.setData(data.getData());
                    showUpdateNewsCount(data.getData());
                }
            }
            hidePageLoading();
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.finishRefresh();
            ViewUtils.hide(mFooterView);
            // The scroll container is revealed only after a successful load; onFail leaves it as
            // it is.
            findViewById(R.id.view_scroll_view).setVisibility(View.VISIBLE);

            // Browse statistics are sent once for each successful page.
            NewsManager.getIns(getContext()).staticsNewsBrowse(getTabName(), mCurrentPageIndex, mOpenFrom);
        }

        @Override
        public void onFail(String message) {
            // mCurrentPageIndex is left unchanged, so the next scroll asks for the same page
            // again.
            mIsLoadDataIng = false;
            hidePageLoading();
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.finishRefresh();
            ViewUtils.hide(mFooterView);
        }
    };


    public AddAwardCallback mAddAwardListener = new AddAwardCallback() {
        @Override
        public void onSuccess(UserInfoBean bean) {

            if (isDestroy()) {
                return;
            }
            hideLoadingDialog();

            // Marks the clicked reward row as rewarded before the stored position is cleared.
            if (mNewsListAdapter != null && mClickGuideAdPosition > -1) {
                mNewsListAdapter.onAddGuideCoinSuccess(mClickGuideAdPosition);
            }

            mClickGuideAdPosition = -1;

            if (bean != null && bean.getUserCoinDetail() != null) {
                AddCoinDetailBean coinDetail = bean.getUserCoinDetail();
                // Builds the winning dialog with fixed values for this entry point; the position
                // and flow codes are passed as given.
                GeneralWinningDialogBean dialogBean = new GeneralWinningDialogBean();
                dialogBean.setReward(coinDetail.getOperateCoin());
                dialogBean.setFromTitle("天天抽豪礼");
                dialogBean.setBusinessType(bean.getDoubleBusinessType());
                dialogBean.setCoinDetailType(coinDetail.getBusinessType());
                dialogBean.setCoinDetailId(coinDetail.getId());
                dialogBean.setIsShowDoubleBtn(1);
                dialogBean.setPosition("51");
                dialogBean.setIsShowMoreBtn(0);
                dialogBean.setStartFrom("新闻");
                dialogBean.setCoinFrom("新闻点击阅读");
                dialogBean.setMoreBtnJumpType(-1);
                dialogBean.setIsShowAd(1);
                dialogBean.setFlowPosition("37");

                // The dialog opens only when the response carries coin details; the loading dialog
                // is hidden either way.
                AppContextHolder.showGeneralWinningDialog(dialogBean);
            }
        }

        @Override
        public void onFail(String error) {
            if (isDestroy()) {
                return;
            }

            // Only hides the loading dialog; the stored click position is left and gets
            // overwritten by the next click.
            hideLoadingDialog();
        }
    };

    /**
     * MAIN thread mode runs this on the UI thread, so it can change the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAddGuideCoin(NewsEvent event) {
        if (isDestroy()) {
            return;
        }

        if (event == null) {
            return;
        }

        // Only events whose what value is 1 are handled.
        if (event.getWhat() != 1) {
            return;
        }

        NewsManager manager = NewsManager.getIns(getContext());
        //所有福利广告点击过后，置空
        if (manager.getHadGetFakeCount() >= manager.getTotalFakeCount()) {
            mNewsListAdapter.removeAllGuideClickAdItem();
        } else {
            if (mNewsListAdapter != null && !getUserVisibleHint()) {
                mNewsListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Set before the destroy check, so the flag stays set even when no load follows.
        isRefresh = true;
        if (isDestroy()) {
            return;
        }
        loadData(1);
    }

    private void showUpdateNewsCount(List<NewsListData.NewsItemData> newsItems) {
        // Returns early unless the load came from a pull-to-refresh, and clears the flag so the
        // banner appears once.
        if (!isRefresh) {
            return;
        }
        isRefresh = false;
        // After 1 s, counts the items that have no ad info (e.g. 10 items, 2 ads → "8") and shows
        // the banner, which hides itself 2 s later.
        mTvUpdateNews.postDelayed(new Runnable() {
            @Override
            public void run() {
                int totalCount = 0;
                for (NewsListData.NewsItemData data : newsItems) {
                    if (data.getNewsAdInfo() == null) {
                        totalCount += 1;
                    }
                }
                mTvUpdateNews.setVisibility(View.VISIBLE);
                mTvUpdateNews.setText(String.format("为您推荐%d条新内容", totalCount));
                mTvUpdateNews.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvUpdateNews.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);

        if (mNewsListAdapter != null) {
            mNewsListAdapter.destroy();
            mNewsListAdapter = null;
        }

        if (mSmartRefreshLayout != null) {
            // Detaches the fragment as refresh listener so the layout no longer calls back into
            // it.
            mSmartRefreshLayout.setOnRefreshListener(null);
        }
    }
}
