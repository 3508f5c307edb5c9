/*
 * Shows a paged, pull-to-refresh news feed for one navigation id, where rows may be ordinary
 * stories, ads or coin-guide items. initView builds the refresh layout, footer and RecyclerView;
 * initData then registers with EventBus, shows the page loader and requests page 1. The scroll
 * listener requests later pages and pull-to-refresh requests page 1 again. Every request goes
 * through loadData, whose busy flag allows one request at a time; the list callback clears it,
 * replaces or appends adapter rows, and restores the refresh and footer state. Tapping a
 * coin-guide row asks NewsManager for an award, and the award callback updates that row and opens
 * a winning dialog.
 */
package com.obraren.sceneadsdk.news.home.fragment;

import android.view.LayoutInflater;
import android.view.View;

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

import sdk.internal.core.ad.NewsAdLauncher;
import sdk.scene.core.app.AppContextHolder;
import sdk.internal.core.coin.callback.AddAwardCallback;
import sdk.internal.core.news.module.callback.NewsListCallback;
import sdk.internal.core.news.module.event.NewsGuideCoinEvent;
import sdk.internal.core.news.module.manager.NewsDetailOpener;
import sdk.internal.core.news.module.manager.NewsManager;
import sdk.scene.core.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListFragment extends BaseFragment implements OnRefreshListener {
    public SmartRefreshLayout mSmartRefreshLayout;
    public View mFooterView;
    public View mPageLoadingView;
    public RecyclerView mRecyclerView;
    public NewsListAdapter mNewsListAdapter;
    public LinearLayoutManager mLinearLayoutManager;
    public String mNavigationId;

    /**
     * Defaults to "Tab" until setOpenFrom is called, and is passed both to the browse statistics
     * and to the detail page opener.
     */
    public String mOpenFrom = "Tab"; // 用于统计打开方式
    /**
     * Last page index reported by a successful load, not the one being requested; the scroll
     * listener asks for mCurrentPageIndex + 1, so a failed load leaves it unchanged and the same
     * page is asked for again.
     */
    public int mCurrentPageIndex = 1;

    // 用户点击的广告位置,拿金币成功后消除
    public int mClickGuideAdPosition = -1;

    // 是否正在进行加载数据
    public boolean mIsLoadDataIng;

    /**
     * Answers the award request made when a coin-guide row is tapped; both branches return early
     * once the fragment is destroyed and otherwise close the loading dialog opened by the click
     * handler.
     */
    public AddAwardCallback mAddAwardListener = new AddAwardCallback() {
        @Override
        public void onSuccess(UserInfoBean userInfoBean) {

            if (isDestroy()) {
                return;
            }

            hideLoadingDialog();

            // -1 means no guide row is pending, so the adapter is only told to update a row when
            // the click handler recorded a position.
            if (mNewsListAdapter != null && mClickGuideAdPosition > -1) {
                mNewsListAdapter.onAddGuideCoinSuccess(mClickGuideAdPosition);
            }


            // Reset even when the adapter is gone, so a later award cannot update a stale row.
            mClickGuideAdPosition = -1;

            // The dialog appears only when coin details came back; the reward, detail type and
            // detail id come from them, and the double-reward business type from the user info.
            if (userInfoBean != null && userInfoBean.getUserCoinDetail() != null) {
                AddCoinDetailBean coinDetailBean = userInfoBean.getUserCoinDetail();
                GeneralWinningDialogBean bean = new GeneralWinningDialogBean();
                bean.setReward(coinDetailBean.getOperateCoin());
                bean.setFromTitle("天天抽豪礼");
                bean.setBusinessType(userInfoBean.getDoubleBusinessType());
                bean.setCoinDetailType(coinDetailBean.getBusinessType());
                bean.setCoinDetailId(coinDetailBean.getId());
                // Fixed dialog options: the double button and the ad are shown, the more button is
                // hidden with no jump type, and the position and flow labels are constants.
                bean.setIsShowDoubleBtn(1);
                bean.setPosition("51");
                bean.setIsShowMoreBtn(0);
                bean.setStartFrom("新闻");
                bean.setCoinFrom("新闻点击阅读");
                bean.setMoreBtnJumpType(-1);
                bean.setIsShowAd(1);
                bean.setFlowPosition("37");
                AppContextHolder.showGeneralWinningDialog(bean);
            }
        }

        @Override
        public void onFail(String msg) {

            if (isDestroy()) {
                return;
            }

            hideLoadingDialog();
        }
    };

    private void showPageLoading() {
        ViewUtils.show(mPageLoadingView);
    }

    private void hidePageLoading() {
        ViewUtils.hide(mPageLoadingView);
    }

    /**
     * Result of getNewsList; the pageIndex it reports becomes mCurrentPageIndex.
     */
    public NewsListCallback mGetNewsListListener = new NewsListCallback() {
        @Override
        public void onSuccess(NewsListData newsListData, int pageIndex) {
            if (isDestroy()) {
                return;
            }

            mCurrentPageIndex = pageIndex;

            // Cleared before the adapter is touched, so the next scroll can request the following
            // page.
            mIsLoadDataIng = false;

            if (newsListData != null && newsListData.getData() != null) {
                // Page 1, from initData or pull-to-refresh, replaces the list; any higher page is
                // appended after the existing rows. A null payload leaves the rows unchanged but
                // still ends the loading UI below.
                if (pageIndex > 1) {
                    mNewsListAdapter.addData(newsListData.getData());
                } else {
                    mNewsListAdapter.setData(newsListData.getData());
                }
            }
            hidePageLoading();
            // Refresh was switched off by initView for the first load and by loadData for later
            // pages; both callbacks switch it back on.
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.finishRefresh();
            ViewUtils.hide(mFooterView);
            // Browse statistics carry the tab name, the page just loaded and the open source.
            NewsManager.getIns(getContext()).staticsNewsBrowse(getTabName(), mCurrentPageIndex, mOpenFrom);
        }


        @Override
        public void onFail(String errorMsg) {
            // mCurrentPageIndex is kept, so the next scroll asks for the same page again.
            mIsLoadDataIng = false;

            hidePageLoading();
            mSmartRefreshLayout.setEnableRefresh(true);
            mSmartRefreshLayout.finishRefresh();
            ViewUtils.hide(mFooterView);
        }
    };


    public static NewsListFragment newInstance() {
        return new NewsListFragment();
    }

    /**
     * Delivered on the main thread while registered, that is from initData until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAddGuideCoin(NewsGuideCoinEvent newsGuideCoinEvent) {
        if (isDestroy()) {
            return;
        }

        if (newsGuideCoinEvent == null) {
            return;
        }

        // Only WHAT_GOT_COIN events are handled.
        if (newsGuideCoinEvent.getWhat() != NewsGuideCoinEvent.WHAT_GOT_COIN) {
            return;
        }

        NewsManager newsManager = NewsManager.getIns(getContext());
        // Once the received fake-coin count reaches the total, every guide row is removed;
        // otherwise the list is only redrawn when getUserVisibleHint reports the fragment as not
        // visible.
        if (newsManager.getHadGetFakeCount() >= newsManager.getTotalFakeCount()) {
            mNewsListAdapter.removeAllGuideClickAdItem();
        } else {
            if (mNewsListAdapter != null && !getUserVisibleHint()) {
                mNewsListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sceneadsdk_news_list_fragment;
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        showPageLoading();
        // The page loader shown above is hidden by either list callback.
        loadData(1);
    }

    @Override
    public void initView() {
        mSmartRefreshLayout = findViewById(R.id.news_list_refreshLayout);
        // Off until the first page answers, so the user cannot pull while the initial page is
        // still loading.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnRefreshListener(this);

        // Inflated with mRootView as parent for layout params but not attached; it is handed to
        // the adapter and shown only while a later page loads.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.sceneadsdk_news_load_more_item, mRootView, false);
        ViewUtils.hide(mFooterView);
        mPageLoadingView = findViewById(R.id.news_page_pageloading);
        mRecyclerView = findViewById(R.id.news_home_recycle_view);
        mNewsListAdapter = new NewsListAdapter(getContext());
        mNewsListAdapter.setFooterView(mFooterView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());

        // With no item animator, setData, addData and notifyDataSetChanged redraw rows without
        // change animations.
        mRecyclerView.setAnimation(null);
        mRecyclerView.setItemAnimator(null);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.setAdapter(mNewsListAdapter);

        // Both helpers use mNewsListAdapter and mLinearLayoutManager, so they run after these are
        // created.
        initViewHolderClick();
        initRecycleViewScroll();
    }

    private void initRecycleViewScroll() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int x, int y) {
                // The +1 turns the zero-based position into a count of items up to the last
                // visible one.
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition() + 1; // 最后一个可见项position

                // With 20 items and the last visible position 16, lastVisibleItem is 17 and 17 + 3
                // >= 20, so the next page is requested; at position 15 it is 16 + 3 = 19 and
                // nothing happens.
                if (lastVisibleItem + 3 >= mLinearLayoutManager.getItemCount()) {//当可见条目+3倒数第3个条目（即剩余3个条目不可见）时加载下一页数据
                    // Only downward scrolls (y > 0) trigger it, and the busy flag stops the many
                    // scroll events of one fling from requesting the same page again.
                    if (y > 0 && !mIsLoadDataIng) {
                        loadData(mCurrentPageIndex + 1);
                        // The footer stays visible until either list callback hides it.
                        ViewUtils.show(mFooterView);
                    }
                }
            }
        });
    }


    /**
     * Does nothing while a request is pending, including a pull-to-refresh during a page load.
     */
    private void loadData(int pageIndex) {

        if (mIsLoadDataIng) {
            return;
        }

        int adPos = 0;
        // adPos tells NewsManager how many normal rows already exist: 0 for a fresh first page,
        // otherwise the adapter's normal item count, for example 20 when 20 normal rows are shown.
        if (pageIndex == 1 || mNewsListAdapter == null) {
            adPos = 0;
        } else {
            adPos = mNewsListAdapter.getNormalItemSize();
        }

        NewsManager.getIns(getContext()).getNewsList(mNavigationId, pageIndex, adPos, mGetNewsListListener);
        // Set once the request is issued; both list callbacks clear it.
        mIsLoadDataIng = true;

        // Pull-to-refresh is locked while a later page loads and re-enabled by the callback.
        if (pageIndex > 1) {
            mSmartRefreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * Unregisters from EventBus, releases and drops the adapter and detaches the refresh listener;
     * the award callbacks and the list success callback check isDestroy before touching views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (mNewsListAdapter != null) {
            mNewsListAdapter.destroy();
            mNewsListAdapter = null;
        }

        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setOnRefreshListener(null);
        }
    }

    /**
     * Routes row taps by item type; types other than 0, 1 and 3 do nothing.
     */
    private void initViewHolderClick() {

        mNewsListAdapter.setNormalItemClickListener(new NewsListAdapter.NormalItemClickListener() {
            @Override
            public void onItemClick(NewsListData.NewsItemData newsItemData, int position) {
                if (newsItemData == null) {
                    return;
                }

                // 1: 广告, 3: 领金币引导, 0: 普通新闻
                if (newsItemData.getType() == 1) {
                    NewsAdLauncher.launch(getContext(), newsItemData.getNewsAdInfo());
                } else if (newsItemData.getType() == 3) {
                    // The position is stored before the request so the award callback knows which
                    // guide row to update; that callback also closes the loading dialog.
                    showLoadingDialog();
                    mClickGuideAdPosition = position;
                    NewsManager.getIns(getContext()).addAwardCoin(mAddAwardListener);
                } else if (newsItemData.getType() == 0) {
                    // Opens the detail page with the row position, open source, tab name and a
                    // statistics type NewsManager derives from the item.
                    NewsDetailOpener.openDetails(getContext(), newsItemData.getUrl(), position, mOpenFrom, getTabName(), NewsManager.calStaticsNewsType(newsItemData));
                }
            }
        });
    }


    /**
     * Reloads page 1, which replaces the list on success.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (!isDestroy()) {
            loadData(1);
        }
    }

    /**
     * Should be set before initData runs, since every request passes mNavigationId.
     */
    public void setNavigationId(String navigationId) {
        this.mNavigationId = navigationId;
    }

    public void setOpenFrom(String openFrom) {
        mOpenFrom = openFrom;
    }
}
