/*
 * Shows a news home screen: a tab strip over a ViewPager of news and video list pages, a top
 * banner with the user's coin count, and a floating sign-in tip. initData requests the navigation
 * list, the coin balance and the sign-in info. The navigation result builds one page per named
 * item, then builds the MagicIndicator tab strip and binds it to the pager. Coin updates arrive
 * through EventBus handlers, registered in onCreate and unregistered in onDestroy. The sign-in
 * result drives the floating tip's countdown. showCloseBtn and setOpenFrom only store values that
 * setup code reads later, so callers must use them before the view is initialised.
 */
package com.obraren.sceneadsdk.news.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseFragment;
import com.obraren.sceneadsdk.coin.data.UserInfoBean;
import com.obraren.sceneadsdk.news.home.adapter.MainSectionsPagerAdapter;
import com.obraren.sceneadsdk.news.home.data.NewsHomeDataBean;
import com.obraren.sceneadsdk.news.home.view.FloatTipView;
import com.obraren.sceneadsdk.news.home.view.MonitorTouchVerticalView;
import com.obraren.sceneadsdk.news_video.fragment.VideoNewsListFragment;
import com.obraren.sceneadsdk.sign_fuli.data.SignInfoBean;
import com.obraren.sceneadsdk.withdraw.data.WithdrawBean;

import sdk.scene.core.callback.ResultCallback;
import sdk.core.internal.news.home.controller.NewsHomeController;
import sdk.core.internal.news.home.listener.HomeDataListener;
import sdk.core.internal.news.home.listener.TopBannerClickListener;
import sdk.core.internal.sign.controller.SignController;
import sdk.core.internal.user.event.UserInfoEvent;
import sdk.core.internal.user.manager.UserInfoManager;
import sdk.scene.internal.util.IdiomLauncher;
import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.display.DisplayUtils;
import sdk.scene.core.util.screen.DialogUtils;
import sdk.core.internal.withdraw.event.WithdrawEvent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 新闻首页
 */
public class NewsHomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Only the tab-strip constants below are read in this class. TAB_INDICATOR_HEIGHT serves as
     * both the underline's height and its corner radius, which gives fully rounded ends.
     */
    public static final int TAB_TEXT_PADDING_RL = DisplayUtils.dip2px(12);
    public static final int TAB_TEXT_SIZE = 16;
    public static final int NORMAL_COLOR = Color.parseColor("#ff434343");
    public static final int SELECTED_COLOR = Color.parseColor("#ffff3408");
    public static final int TAB_INDICATOR_HEIGHT = DisplayUtils.dip2px(2);

    public ViewPager mViewpager;
    public MainSectionsPagerAdapter mFragmentAdapter;
    public ArrayList<BaseFragment> mFragmentList;
    public FloatTipView mFloatTipView;
    public TextView mCoinTv;
    public View mExchangeBtn;
    public boolean mIsHideSignEntrance;
    public boolean isFirstResume = true;
    /**
     * Source label. Unless it equals "签到下方", initBanner shows banner style 1 with the exchange
     * button. It is also handed to every page created in initViewpagerData.
     */
    public String mOpenFrom = "Tab";
    /**
     * Read by initBanner, and only on the style-1 banner path. setExchangeBtnVisible updates it.
     */
    public boolean mShowExchangeBtn = true;
    /**
     * Read only in initView, so it must be set through showCloseBtn before the view is built.
     */
    public boolean mShowCloseBtn;
    public TopBannerClickListener mTopBannerClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.sceneadsdk_news_home_fragment;
    }

    @Override
    public void initData() {
        // Starts three independent requests. The navigation list answers through
        // mGetHomeDataListener. The coin balance answers through the UserInfoEvent handler. The
        // sign-in info answers through mSignInfoListener.
        NewsHomeController.getIns(getContext()).getHomeData(mGetHomeDataListener);
        //刷新用户积分
        updateUserCoinFromNet();
        //刷新签到信息
        reInitSignInfo();
    }


    /**
     * Builds the pages once home data arrives. The callback returns early when the fragment is
     * already destroyed, so its views are not touched. A null result also leaves the pager empty.
     */
    public HomeDataListener mGetHomeDataListener = new HomeDataListener() {
        @Override
        public void onSuccess(NewsHomeDataBean data) {
            if (isDestroy()) {
                return;
            }
            if (data == null) {
                return;
            }
            initViewpagerData(data.getNavigationList());
        }

        @Override
        public void onFail(String error) {

        }
    };

    @Override
    public void initView() {
        mViewpager = findViewById(R.id.news_viewpager);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        // onCreate clears that same manager after a state restore.
        mFragmentAdapter = new MainSectionsPagerAdapter(getChildFragmentManager());
        mViewpager.setAdapter(mFragmentAdapter);
        mViewpager.setOffscreenPageLimit(0);
        mFloatTipView = findViewById(R.id.floatTipView);
        mFloatTipView.setOnClickListener(this);
        mCoinTv = findViewById(R.id.coin_num);
        mExchangeBtn = findViewById(R.id.exchange_btn);
        initBanner();
        MonitorTouchVerticalView monitorTouchVerticalView = findViewById(R.id.monitor_touch_vertical_view);
        // While the user scrolls vertically, a visible floating tip animates out of the way. It
        // animates back when the finger lifts. A hidden tip is left alone in both cases.
        monitorTouchVerticalView.setVerticalTouchListener(new MonitorTouchVerticalView.VerticalTouchListener() {
            @Override
            public void onSlideVertical() {
                if (mFloatTipView != null && mFloatTipView.getVisibility() == View.VISIBLE) {
                    mFloatTipView.animToHide();
                }
            }

            @Override
            public void onTouchUp() {
                if (mFloatTipView != null && mFloatTipView.getVisibility() == View.VISIBLE) {
                    mFloatTipView.animToShow();
                }
            }
        });
        // Applies a flag that hideSignEntrance may have set before the view existed.
        initSignEntrance(mIsHideSignEntrance);
        // The close button is only looked up and wired when requested. Without the flag its click
        // branch in onClick can never fire.
        if (mShowCloseBtn) {
            View mCloseBtn = findViewById(R.id.close_btn);
            ViewUtils.show(mCloseBtn);
            mCloseBtn.setOnClickListener(this);
        }
    }

    private void initBanner() {
        // Chooses between two banner layouts. Style 1 carries the exchange button and is padded
        // down by the status-bar height. Style 2 makes the whole banner clickable and forwards
        // clicks to mTopBannerClickListener.
        if (!mOpenFrom.equals("签到下方")) {
            ViewUtils.show(findViewById(R.id.news_top_banner_style_1));
            mExchangeBtn.setOnClickListener(this);
            if (mShowExchangeBtn) {
                ViewUtils.show(mExchangeBtn);
            } else {
                ViewUtils.hide(mExchangeBtn);
            }
            int statusBarHeight = DialogUtils.getStatusBarHeight(getResources());
            findViewById(R.id.news_top_banner).setPadding(0, statusBarHeight, 0, 0);
        } else {
            View newsTopBanner = findViewById(R.id.news_top_banner_style_2);
            ViewUtils.show(newsTopBanner);
            newsTopBanner.setOnClickListener(this);
        }
    }

    private void initViewpagerData(List<NewsHomeDataBean.NewsHomeItem> navigationList) {
        // The list is created lazily and then appended to. Each call adds pages after any that are
        // already present.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
        }

        for (NewsHomeDataBean.NewsHomeItem item : navigationList) {
            //导航没有名字不显示
            if (TextUtils.isEmpty(item.getName())) {
                continue;
            }
            BaseFragment fragment;
            // Video pages carry their navigation id in the "id" argument. isVideoTab relies on
            // this. News pages receive the id through a setter instead, so isVideoTab reports
            // false for them.
            if (TextUtils.equals("video", item.getNavigationId())) {
                fragment = VideoNewsListFragment.newInstance();
                Bundle bundle = new Bundle();
                ((VideoNewsListFragment) fragment).setOpenFrom(mOpenFrom);
                bundle.putString("id", item.getNavigationId());
                fragment.setArguments(bundle);
            } else {
                fragment = NewsListFragment.newInstance();
                ((NewsListFragment) fragment).setNavigationId(item.getNavigationId());
                ((NewsListFragment) fragment).setOpenFrom(mOpenFrom);
            }
            fragment.setName(item.getName());

            mFragmentList.add(fragment);
        }
        // The adapter gets the full list and is told to refresh before the tab strip is built. The
        // indicator then reads the same mFragmentList.
        mFragmentAdapter.setFragments(mFragmentList);
        mFragmentAdapter.notifyDataSetChanged();

        initMagicIndicator();
    }

    private void initMagicIndicator() {
        // Rebuilds the whole tab strip from mFragmentList. The count, the titles and the video
        // check all index into that list by tab position.
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mFragmentList == null ? 0 : mFragmentList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(TAB_INDICATOR_HEIGHT);
                indicator.setColors(SELECTED_COLOR);
                indicator.setRoundRadius(TAB_INDICATOR_HEIGHT);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Wraps each title in a badge container. When the selected tab is the video tab,
                // the controller records the time it was shown, which feeds the red-dot decision
                // below.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context) {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        if (isVideoTab(index)) {
                            NewsHomeController.getIns(getContext()).updateLastShowVideoTabTime();
                        }
                    }
                };

                // The selected tab's title turns bold and the others revert to normal weight.
                // Normal and selected colours are set further down.
                final ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context) {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                };

                // Only the video tab can get a red dot, and only when the controller reports one
                // is due. The dot sits 10dp in from the title's right edge and 5dp below its top.
                // setAutoCancelBadge(true) lets the indicator clear the dot once that tab is
                // selected.
                if (isVideoTab(position)
                        && NewsHomeController.getIns(getContext()).needShowVideoTabRedPoint()) {
                    ImageView badgeView = (ImageView) LayoutInflater.from(context).inflate(R.layout.scenesdk_news_list_simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(badgeView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.RIGHT, DisplayUtils.dip2px(-10)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, DisplayUtils.dip2px(5)));
                    badgePagerTitleView.setAutoCancelBadge(true);
                }
                badgePagerTitleView.setInnerPagerTitleView(colorTransitionPagerTitleView);

                // getTabName is read back for the name that initViewpagerData stored with setName.
                colorTransitionPagerTitleView.setText(mFragmentList.get(position).getTabName());
                colorTransitionPagerTitleView.setNormalColor(NORMAL_COLOR);
                colorTransitionPagerTitleView.setSelectedColor(SELECTED_COLOR);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // position is captured when the title is created, so each title jumps to
                        // its own page.
                        mViewpager.setCurrentItem(position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                return badgePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling and selection to the indicator so the underline and title colours
        // follow page swipes.
        ViewPagerHelper.bind(magicIndicator, mViewpager);
    }

    /**
     * 是否是视频TAB
     *
     * @return true 是视频TAB
     */
    private boolean isVideoTab(int position) {
        // Returns false when the list is gone or the page has no arguments. This holds for every
        // NewsListFragment page, because only video pages get an "id" argument.
        if (mFragmentList != null && mFragmentList.get(position) != null) {
            Bundle arguments = mFragmentList.get(position).getArguments();
            if (arguments != null && TextUtils.equals(arguments.getString("id"), "video")) {
                return true;
            }
        }
        return false;
    }

    public static NewsHomeFragment newInstance() {
        return new NewsHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a state restore, the child manager may still hold pages recreated from the saved
        // state. Removing them leaves only the pages built from freshly loaded home data.
        if (savedInstanceState != null) {
            removeAllPages();
        }
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers run on the
        // main thread for the whole lifetime between those two calls.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGetUserInfoFromNet(UserInfoEvent event) {
        if (isDestroy()) {
            return;
        }
        if (event == null) {
            return;
        }

        int infoEvent = event.getWhat();
        UserInfoBean data = event.getData();
        // Only WHAT_LOADED events that carry user coin data update the display; other events are
        // ignored.
        if (infoEvent == UserInfoEvent.WHAT_LOADED && data != null
                && data.getUserCoin() != null) {
            setCoinDisplay(data.getUserCoin().getCoin());
        }
    }

    /**
     * 处理提现信息事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(WithdrawEvent event) {
        // Only events whose getWhat() is 2 and that carry data update the coin count, using the
        // remaining coin amount. Other codes are ignored.
        if (event == null) {
            return;
        }
        if (isDestroy()) {
            return;
        }
        int infoEvent = event.getWhat();
        WithdrawBean data = event.getData();
        if (infoEvent == 2 && data != null) {
            setCoinDisplay(data.getRemainderCoin()); //更新用户金币显示
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches by view id. Style-2 banner clicks go to the host's listener, if one is set.
        // The exchange button opens withdrawal. The floating tip opens sign-in with the source
        // "新闻页面". The close button finishes the host activity, but only while the fragment is
        // attached.
        if (v.getId() == R.id.news_top_banner_style_2) {
            if (mTopBannerClickListener != null) {
                mTopBannerClickListener.onBannerClick();
            }
        } else if (v.getId() == R.id.exchange_btn) {
            IdiomLauncher.launchWithdraw(getContext());
        } else if (v.getId() == R.id.floatTipView) {
            IdiomLauncher.launchSign(getContext(), "新闻页面");
        }else if (v.getId() == R.id.close_btn && getActivity() != null) {
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取用户积分
     */
    private void updateUserCoinFromNet() {
        // The result is not returned here. It arrives later as a UserInfoEvent that
        // handleGetUserInfoFromNet applies.
        UserInfoManager.getIns(getContext()).getUserInfoFromNet();
    }

    /**
     * 展示用户积分
     *
     * @param coin 积分
     */
    private void setCoinDisplay(int coin) {
        if (mCoinTv != null) {
            // Negative balances are shown as zero. For example, -5 displays "0" and 120 displays
            // "120". Nothing happens before initView has found the text view.
            mCoinTv.setText(String.valueOf(Math.max(0, coin)));
        }
    }

    private void removeAllPages() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                // All removals go into one transaction, so the child pages are dropped together.
                // An empty manager skips the commit entirely.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                transaction.commit();
            }
        }
    }

    /**
     * 重新获取签到信息
     */
    private void reInitSignInfo() {
        SignController.getsIns(getContext()).getSignInfo(mSignInfoListener);
    }

    /**
     * Starts a countdown on the floating tip only when the user has already signed in and a
     * positive wait time is given. For example, signed in with 30000 ms counts down from 30000,
     * while signed in with 0 disables the tip's sign action.
     */
    public ResultCallback<SignInfoBean> mSignInfoListener = new ResultCallback<SignInfoBean>() {
        @Override
        public void onSuccess(SignInfoBean bean) {
            if (isDestroy()) {
                return;
            }
            int receiveCoinTimeMillis;
            if (bean != null && mFloatTipView != null) {
                receiveCoinTimeMillis = bean.getReceiveCoinTimeMillis();
                if (bean.isAlreadySignIn() && receiveCoinTimeMillis > 0) {
                    mFloatTipView.startCountdown(receiveCoinTimeMillis);
                } else {
                    mFloatTipView.setDisableSign();
                }
            }
        }

        @Override
        public void onFail(String error) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag. After that, each resume refetches coins and
        // sign-in info, but only while the fragment is marked visible to the user.
        if (!isFirstResume && getUserVisibleHint()) {
            updateUserCoinFromNet();
            //刷新签到信息
            reInitSignInfo();
        }
        isFirstResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter and the page list, and drops the listener references. The request
        // callbacks then have nothing left to hold onto after destruction.
        if (mFragmentAdapter != null) {
            mFragmentAdapter.destroy();
            mFragmentAdapter = null;
        }
        if (mFragmentList != null){
            mFragmentList.clear();
            mFragmentList = null;
        }

        if (mTopBannerClickListener != null) {
            mTopBannerClickListener = null;
        }
        mGetHomeDataListener = null;
        // Pairs with the registration in onCreate. Without it, later events would still be
        // delivered to this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initSignEntrance(boolean isHide){
        if (isHide){
            ViewUtils.hide(mFloatTipView);
        } else{
            ViewUtils.show(mFloatTipView);
        }
    }

    /**
     * Stores the flag for initView and applies it immediately, so the call works both before and
     * after the view is built.
     */
    public NewsHomeFragment hideSignEntrance(boolean isHide){
        mIsHideSignEntrance = isHide;
        initSignEntrance(isHide);
        return this;
    }
    public NewsHomeFragment showCloseBtn(boolean showCloseBtn) {
        mShowCloseBtn = showCloseBtn;
        return this;
    }

    public NewsHomeFragment setOpenFrom(String openFrom) {
        mOpenFrom = openFrom;
        return this;
    }

    /**
     * Updates the stored flag as well as the live button. initBanner reapplies the flag on the
     * style-1 path.
     */
    public NewsHomeFragment setExchangeBtnVisible(boolean isShow) {
        if (isShow) {
            ViewUtils.show(mExchangeBtn);
        } else {
            ViewUtils.hide(mExchangeBtn);
        }
        mShowExchangeBtn = isShow;
        return this;
    }

    /**
     * The listener is only invoked from style-2 banner clicks, and onDestroy clears it.
     */
    public void setTopBannerClickListener(TopBannerClickListener listener) {
        mTopBannerClickListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible after data initialisation refetches coins and sign-in info. This
        // complements onResume, which only refreshes when the fragment is already visible.
        if (mIsInitData && isVisibleToUser) {
            updateUserCoinFromNet();
            //刷新签到信息
            reInitSignInfo();
        }
    }
}
