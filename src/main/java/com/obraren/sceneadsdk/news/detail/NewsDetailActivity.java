/*
 * Shows a news article in a web view and turns reading into reward progress stored through
 * NewsController. Page loads, back navigation and destroy each report how long the previous page
 * was read via staticsBrowse. Long vertical swipes and the first completed load add progress.
 * EventBus reward and stop events reset the bar or halt the swipe animation. On create it loads a
 * banner ad and two image ads, and may briefly show a fake loading overlay.
 */
package com.obraren.sceneadsdk.news.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseActivity;
import com.obraren.sceneadsdk.hudong_ad.data.HdAdData;
import com.obraren.sceneadsdk.news.detail.view.RewardProgressView;
import com.obraren.sceneadsdk.view.CommonActionBar;
import com.obraren.sceneadsdk.view.SceneGifView;
import com.obraren.sceneadsdk.web.SceneSdkWebView;

import scene.sdk.core.web.WebLoadListener;
import scene.sdk.core.web.SimpleWebLoadListener;
import scene.sdk.core.news.logic.controller.NewsController;
import scene.sdk.core.news.view.drag.DragHelper;
import scene.sdk.core.news.logic.event.RewardEvent;
import shared.app.sdk.ad.AdParams;
import sdk.scene.internal.core.RewardAdLoader;
import scene.sdk.core.hudong.listener.HdAdListener;
import scene.sdk.core.hudong.manager.HdAdManager;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.core.thread.ThreadUtils;
import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.display.DisplayUtils;
import sdk.scene.core.util.screen.DialogUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文章详情
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * How long the fake loading overlay stays visible, in milliseconds, before
     * mClearFakeLoadingRunnable hides it.
     */
    public static final int FAKE_LOADING_DURATION = 3000;

    /**
     * Built lazily on the first qualifying swipe and reused afterwards; it animates 0 to 20, so
     * each swipe adds at most 20 points.
     */
    public ValueAnimator mAddProgressAnimator;
    /**
     * 上次滑动增加的进度
     */
    public float mLastAdd;
    /**
     * URL passed in the intent; staticsBrowse compares the web view's current URL with it to tell
     * whether the user is still on the first page.
     */
    public String mUrl;
    public SceneSdkWebView mWebView;

    public static final int DURATION_ADDING = 3000;

    public static final String KEY_URL = "key_url";
    public static final String KEY_OPEN_FROM = "key_open_from";
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_NEWS_TYPE = "key_news_type";
    public static final String KEY_NAVIGATION_NAME = "key_navigation_name";
    public DragHelper mViewDragHelper;
    public View mAdBanner;
    public RewardAdLoader mAdWorker;
    public RewardProgressView mRewardProgressView;
    public NewsController mNewsController;
    public String mOpenFrom;
    public int mPosition;
    public String mNewsType;
    public String mTitle;
    public String navigationName;
    public CommonActionBar mActionBar;
    /**
     * Set when a swipe animation starts and cleared by its end or cancel listener, so overlapping
     * swipes do not restart it.
     */
    public boolean mIsProgressAdding;
    //用于判断滚动的阈值
    public static int MIN_TOUCH_LIMIT = 100;
    /**
     * Y of the last ACTION_DOWN on the web view, compared with the ACTION_UP position to detect a
     * scroll.
     */
    public float mWebviewTouchStartY;
    /**
     * False until the first onComplete, which decides whether a finished load grants the 20-point
     * bonus or reports the previous page's reading time.
     */
    public boolean mNoFirstLoadComplete;
    /**
     * Start of the current reading interval in milliseconds; it is reset on create, on back
     * navigation and on each completed load.
     */
    public long mStartSeeNewsTime;
    public View mFakeLoadingView;

    /**
     * Delivered on the main thread because of ThreadMode.MAIN; the activity is registered in
     * onCreate and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRewardEvent(RewardEvent event) {
        if (isDestroy() || event == null) {
            return;
        }
        switch (event.getWhat()) {
            case RewardEvent.WHAT_REWARD:
                if (mRewardProgressView != null) {
                    mRewardProgressView.onReward(event.getData());
                    // After the reward data is handed to the view, the bar restarts from zero.
                    mRewardProgressView.setProgress(0);
                }
                break;
            case RewardEvent.WHAT_STOP:
                if (mAddProgressAnimator != null && mAddProgressAnimator.isRunning()) {
                    // Cancelling fires onAnimationCancel, which clears mIsProgressAdding so the
                    // next swipe can start a new animation.
                    mAddProgressAnimator.cancel();
                }
                break;
            default:
                break;
        }
    }


    private void animToAddProgress() {
        if (mAddProgressAnimator == null) {
            mAddProgressAnimator = ValueAnimator.ofFloat(0, 20);
            mAddProgressAnimator.setDuration(DURATION_ADDING);
            mAddProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsProgressAdding = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsProgressAdding = false;
                }
            });
            mAddProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Only the change since the last frame is added. With stored progress 90 and
                    // frames at 5, 12 and 20, it adds 5 (95), then 7 (102, clamped to 100), then 8
                    // (still 100).
                    float progress = mNewsController.getRewardProgress() + (value - mLastAdd);
                    if (progress > 100) {
                        progress = 100;
                    }
                    mNewsController.recordRewardProgress(progress);
                    mRewardProgressView.setProgress(progress);
                    mLastAdd = value;
                }
            });
        }

        // Both checks must pass; mLastAdd is zeroed so the first frame's delta is measured from 0.
        if (!mIsProgressAdding && !mAddProgressAnimator.isRunning()) {
            mIsProgressAdding = true;
            mLastAdd = 0;
            mAddProgressAnimator.start();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and leaves the activity only when there is none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            // The page being left is reported before the timer is restarted.
            staticsBrowse();
            // The time reported here is not counted again when the previous page completes.
            mStartSeeNewsTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button hides the banner; click tracking below runs for every click.
        if (v.getId() == R.id.news_detail_ad_close_btn) {
            ViewUtils.hide(mAdBanner);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtils.setStatusBar(this, true, Color.WHITE, Color.parseColor("#30000000"));
        // Reward progress is read and written through this controller.
        mNewsController = NewsController.getIns(getApplicationContext());
        setContentView(R.layout.sceneadsdk_activity_news_detail);
        findViewById(R.id.news_detail_ad_close_btn).setOnClickListener(this);
        mAdBanner = findViewById(R.id.ad_banner);
        mActionBar = findViewById(R.id.new_detail_actionbar);
        mActionBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        View view = findViewById(R.id.news_detail_fade_status);
        DialogUtils.setFadeStatusBarHeight(getApplicationContext(), view);
        mWebView = findViewById(R.id.news_sceneadsdk_webview);
        mWebView.initWebViewInterface();
        // The listener field is set by its initializer during construction, so it is already
        // non-null here.
        mWebView.setCusWebLoadListener(mWebLoadListener);
        initProgressView();
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(KEY_URL);
        mOpenFrom = intent.getStringExtra(KEY_OPEN_FROM);
        navigationName = intent.getStringExtra(KEY_NAVIGATION_NAME);
        // Position defaults to -1 when the intent has no value.
        mPosition = intent.getIntExtra(KEY_POSITION, -1);
        mNewsType = intent.getStringExtra(KEY_NEWS_TYPE);
        mWebView.loadWebUrl(mUrl, false);
        EventBus.getDefault().register(this);
        initWebviewTouchEvent();
        initAdLoader();
        loadAd();
        // Starts timing the first page; its report comes from the first onComplete or from back or
        // destroy.
        mStartSeeNewsTime = System.currentTimeMillis();
        // The initial page may get a fake loading overlay; inner jumps roll for it again.
        initFakeLoading();
        initHdAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before mWebView is nulled so getCurUrl can still read the current URL.
        staticsBrowse();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        if (mRewardProgressView != null) {
            mRewardProgressView.destroy();
        }
        if (mAddProgressAnimator != null && mAddProgressAnimator.isRunning()) {
            mAddProgressAnimator.cancel();
            mAddProgressAnimator = null;
        }

        if (mAdWorker != null) {
            mAdWorker.destroy();
            mAdWorker = null;
        }

        if (mViewDragHelper != null) {
            mViewDragHelper.destroy();
        }
        // Drops a pending hide so it cannot run after destroy.
        ThreadUtils.removeFromUiThread(mClearFakeLoadingRunnable);
        EventBus.getDefault().unregister(this);
        mWebLoadListener = null;

    }


    @SuppressLint("ClickableViewAccessibility")
    private void initWebviewTouchEvent() {
        mWebView.getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mWebviewTouchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A swipe counts only when the finger moved more than MIN_TOUCH_LIMIT
                        // vertically between down and up, in the event's pixel coordinates.
                        if (Math.abs(event.getY() - mWebviewTouchStartY) > MIN_TOUCH_LIMIT) {
                            animToAddProgress();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the web view, so scrolling still works.
                return false;
            }
        });
    }

    private void initProgressView() {
        mRewardProgressView = findViewById(R.id.news_reward_progress_layout);
        // DragHelper makes the progress view draggable and forwards taps to the extra view that
        // initHdAd may set.
        mViewDragHelper = new DragHelper(mRewardProgressView);
        mViewDragHelper.setClickListener(new DragHelper.ClickListener() {
            @Override
            public void onclick(View view) {
                if (mRewardProgressView != null) {
                    View extraView = mRewardProgressView.getExtraView();
                    if (extraView != null) {
                        extraView.performClick();
                    }
                }
            }
        });
    }

    public WebLoadListener mWebLoadListener = new SimpleWebLoadListener() {
        @Override
        public void onReceivedTitle(String title) {
            if (mActionBar != null) {
                // The title is kept for browse reports.
                mTitle = title;
                mActionBar.setTitle(title);
            }
        }

        @Override
        public void onStartInnerJump(String url) {
            initFakeLoading();
        }

        @Override
        public void onComplete() {
            // Progress view becomes visible after a page finishes loading.
            ViewUtils.show(mRewardProgressView);
            if (!mNoFirstLoadComplete) {
                // First load bonus: stored progress 85 plus 20 gives 105, clamped to 100.
                float progress = NewsController.getIns(getApplicationContext()).getRewardProgress() + 20;
                if (progress > 100) {
                    progress = 100;
                }
                NewsController.getIns(getApplicationContext()).recordRewardProgress(progress);
                mRewardProgressView.setProgress(progress);
            } else {
                // Later loads report the page just left, then the timer below restarts for the new
                // one.
                staticsBrowse();
            }
            mStartSeeNewsTime = System.currentTimeMillis();
            mNoFirstLoadComplete = true;
        }
    };


    private void staticsBrowse() {
        // Passes title, list position, whether the current URL still equals the original, origin,
        // news type and elapsed reading milliseconds.
        NewsController.getIns(getApplicationContext()).staticsBrowseNewsDetail(mTitle,
                mPosition,
                TextUtils.equals(getCurUrl(), mUrl)
                , mOpenFrom, mNewsType, System.currentTimeMillis() - mStartSeeNewsTime);
    }


    private String getCurUrl() {
        if (mWebView == null || mWebView.getWebView() == null) {
            // Returns an empty string once the web view has been destroyed.
            return "";
        }
        return mWebView.getWebView().getUrl();
    }

    private void initAdLoader() {
        AdParams adConfig = new AdParams();
        ViewGroup adContainer = findViewById(R.id.news_detail_ad_container);
        adConfig.setBannerContainer(adContainer);

        // Ad shows into the banner container once loaded; loading is started separately by loadAd.
        mAdWorker = new RewardAdLoader(this, "41", adConfig, new AdListener() {
            @Override
            public void onAdLoaded() {
                // mAdWorker is nulled in onDestroy, so a late callback does nothing.
                if (mAdWorker != null) {
                    mAdWorker.show();
                    ViewUtils.show(mAdBanner);
                }
            }
        });
    }


    private void loadAd() {
        if (mAdWorker != null) {
            mAdWorker.load();
        }
    }

    public Runnable mClearFakeLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFakeLoadingView != null) {
                ViewUtils.hide(mFakeLoadingView);
            }
        }
    };


    /**
     * 显示加载怼脸
     */
    private void initFakeLoading() {
        // nextInt(100) yields 0 to 99, so a rate of 30 shows the overlay on 30 of 100 draws; 0
        // never shows it and 100 or more always does.
        int rate = NewsController.getIns(getApplicationContext()).getFakeLoadingRate();
        Random random = new Random();
        if (rate > random.nextInt(100)) {
            if (mFakeLoadingView == null) {
                // A ViewStub can be inflated only once, so later calls reuse the inflated view.
                ViewStub view = findViewById(R.id.fake_loading_viewstub);
                mFakeLoadingView = view.inflate();
            } else {
                ViewUtils.show(mFakeLoadingView);
            }
            // Removing before posting restarts the 3-second hide timer on every call.
            ThreadUtils.removeFromUiThread(mClearFakeLoadingRunnable);
            ThreadUtils.runInUIThreadDelayed(mClearFakeLoadingRunnable, FAKE_LOADING_DURATION);
        }

    }

    /**
     * 显示toolbar和右边怼脸gif
     */
    private void initHdAd() {
        HdAdManager.getIns(getApplicationContext()).loadAd("1", new HdAdListener() {
            @Override
            public void onLoad(HdAdData data) {
                // Ad callbacks may arrive after the activity is gone, so they are ignored then.
                if (isDestroy()) {
                    return;
                }
                if (mActionBar != null) {
                    SceneGifView view = new SceneGifView(NewsDetailActivity.this);
                    view.setImageUrl(data.getImage());
                    data.regView(view);
                    // A 35dp square animated image is added to the action bar menu and registered
                    // with the ad data.
                    mActionBar.getMenuContainer().addView(view, DisplayUtils.dip2px(35), DisplayUtils.dip2px(35));
                }
            }
        });
        HdAdManager.getIns(getApplicationContext()).loadAd("2", new HdAdListener() {
            @Override
            public void onLoad(HdAdData data) {
                if (isDestroy()) {
                    return;
                }
                if (mRewardProgressView != null) {
                    SceneGifView view = new SceneGifView(NewsDetailActivity.this);
                    view.setImageUrl(data.getImage());
                    data.regView(view);
                    // This image becomes the progress view's extra view, which the drag helper's
                    // tap handler clicks.
                    mRewardProgressView.setExtraView(view);
                }
            }
        });
    }


}
