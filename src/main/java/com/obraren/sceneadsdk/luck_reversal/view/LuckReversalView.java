/*
 * Shows a lucky-card reward overlay that picks a gold, silver or copper card from which ad loads
 * and a random draw against a gold probability. loadData creates and loads the download ad. Its
 * onAdLoaded picks the card type and asks LuckReversalDataManager for lottery data of that type.
 * The reply arrives as a HomeDataEvent on the main thread through EventBus, which stores luckData,
 * loads an optional open-screen ad and calls setShowType to fill and reveal the card. A failed
 * download ad falls back to a flow ad, and a failed flow ad to the copper card. WheelEvent,
 * GoldRewardEvent and AppInstallEvent replies update or close the card. Registration with EventBus
 * starts in the constructor, so destroy must be called to unregister and release the ad loaders.
 */
package com.obraren.sceneadsdk.luck_reversal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.WinningDialog.data.GeneralWinningDialogBean;
import com.obraren.sceneadsdk.luck_reversal.data.LuckReversalLotteryDataBean;
import com.obraren.sceneadsdk.luck_reversal.data.LuckReversalViewEnum;
import com.obraren.sceneadsdk.view.ticker.TickerView;

import sdk.scene.core.ad.data.base.BaseNativeAd;
import scene.ads.core.ad.listener.AdListener;
import scene.ads.core.luckreversal.event.AppInstallEvent;
import scene.ads.core.luckreversal.event.GoldRewardEvent;
import scene.ads.core.luckreversal.event.HomeDataEvent;
import scene.ads.core.luckreversal.LuckReversalCallback;
import scene.ads.core.luckreversal.controller.LuckReversalDataManager;
import sdk.scene.internal.wheel.net.WheelNetManager;
import sdk.scene.internal.wheel.event.WheelEvent;
import sdk.scene.internal.core.RewardAdLoader;
import scene.ads.core.sdk.BannerAdConfig;
import sdk.scene.core.app.AppContextHolder;
import sdk.scene.core.image.ImageOptions;
import sdk.scene.core.statistics.StatisticsManager;
import scene.ads.core.utils.app.AppLauncher;
import sdk.scene.core.reward.RewardUnitUtils;
import sdk.scene.core.util.ViewUtils;

import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 幸运卡片
 */
public class LuckReversalView extends RelativeLayout implements View.OnClickListener {

    /**
     * Both double buttons and their tags are looked up only in setShowType, so they stay null
     * until a silver or copper card has been shown; resetDoubleButtons checks for that.
     */
    private TextView copperButton;
    private TextView silverButton;
    private TextView copperButtonTag;
    private TextView silverButtonTag;
    /**
     * Starts as none and is set by the ad callbacks before the lottery request is sent; every
     * event handler reads it to decide which card layout reacts.
     */
    private LuckReversalViewEnum cardType = LuckReversalViewEnum.none;
    private RewardAdLoader doubleAdWorker;
    private RewardAdLoader downloadAdWorker;
    private RewardAdLoader flowAdWorker;
    private RewardAdLoader openScreenAdWorker;
    /**
     * Taken from the download ad loader when it loads; the gold branch of setShowType uses it
     * without a null check, which holds because the gold types are only chosen when it is
     * non-null.
     */
    private BaseNativeAd<?> nativeAdData;
    private TickerView silverTicker;
    private TickerView copperTicker;
    /**
     * Assigned only in handleHomeDataBack; the click, ad and event handlers read it without a null
     * check, so they depend on a home-data event having arrived first.
     */
    private LuckReversalLotteryDataBean luckData;
    private LuckReversalCallback callback;
    /**
     * Set to true in the double ad's onAdLoaded and never reset in this class, so once any double
     * ad has loaded it stays true.
     */
    private Boolean doubleAdLoaded = false;
    /**
     * Set when the open-screen ad loads and never reset here; the abort and close buttons show
     * that ad only when this is true.
     */
    private boolean openScreenAdLoaded = false;

    /**
     * Ad position ids handed to RewardAdLoader, one per loader.
     */
    public static final String DOUBLE_AD_POSITION = "34";
    public static final String DOWNLOAD_AD_POSITION = "33";
    public static final String FLOW_AD_POSITION = "32";
    public static final String OPEN_SCREEN_AD_POSITION = "45";

    /**
     * The double button's label carries its state: onClick compares the current text with
     * DOUBLED_LABEL to ignore taps after doubling.
     */
    public static final String DOUBLE_LABEL = "立即翻倍";
    public static final String DOUBLED_LABEL = "已翻倍";

    public static final String LOG_TAG = "LuckReversalView";

    private AdListener downloadAdListener;
    private View installAdView;
    /**
     * Epoch milliseconds of the last non-gold click on the download ad; 0 means no pending click.
     * onWindowFocusChanged reads it only for the goldShowAd card and resets it to 0 after each
     * check.
     */
    private long clickTime = 0;

    /**
     * Package of the gold install ad the user clicked; matched against install events and launched
     * from the install button, and cleared on close and on new home data.
     */
    private String packageName;

    private int installState = 0;  // 0、未安装 1、已安装

    public LuckReversalView(Context context) {
        this(context, null);
    }

    public LuckReversalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckReversalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
    }

    //设置展示的卡片
    public void setCardShow(int cardId) {
        // Shows only the card container whose id equals cardId and hides the other two; an id
        // outside this list hides all three.
        int[] cardIds = {R.id.sceneadsdk_gold, R.id.sceneadsdk_silver, R.id.sceneadsdk_copper};
        for (int i : cardIds) {
            if (i == cardId) {
                findViewById(i).setVisibility(VISIBLE);
            } else {
                findViewById(i).setVisibility(GONE);
            }
        }
    }


    /**
     * 按金卡概率随机决定是否展示金卡
     */
    public boolean hasShowGoldCard() {
        // Math.random() * 100 lies in [0, 100), so a probability of 30 shows gold for draws up to
        // 30, about 30% of the time, and any value of 100 or more shows gold every time.
        return LuckReversalDataManager.getIns(getContext()).getGoldProbability() >= Math.random() * 100;
    }

    /**
     * 加载双倍广告
     */
    public void initDoubleAdworker() {
        // Creates the loader once and reuses it; load is called on every invocation, including
        // repeats.
        if (doubleAdWorker == null) {
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClicked() {
                    Log.i(LOG_TAG, "onAdClicked");
                }

                @Override
                public void onAdShowFailed() {
                    Log.i(LOG_TAG, "onAdShowFailed");
                }

                @Override
                public void onAdShowed() {
                    Log.i(LOG_TAG, "onAdShowed");
                }

                @Override
                public void onRewardFinish() {
                    // Sends the double request with the current card's ids; the server reply comes
                    // back as a WheelEvent handled by handleEvent.
                    WheelNetManager.getIns(getContext()).requestWheelCoinDouble(luckData.getCoinDetailId(),
                            luckData.getBusinessType(), luckData.getCoinDetailType());
                }

                @Override
                public void onAdFailed(String error) {
                    Log.i(LOG_TAG, "onAdFailed " + error);
                }

                @Override
                public void onAdLoaded() {
                    // Reveals the double button only on a silver or copper card with a positive
                    // multiple; a multiple of 2 gives the tag text "X2". The buttons exist by now
                    // because setShowType looks them up before calling initDoubleAdworker.
                    doubleAdLoaded = true;
                    if (cardType == LuckReversalViewEnum.silver) {
                        if (luckData != null && luckData.getMultiple() > 0) {
                            silverButton.setVisibility(VISIBLE);
                            silverButtonTag.setVisibility(VISIBLE);
                            silverButtonTag.setText(String.format("X%s", luckData.getMultiple()));
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sceneadsdk_double_btn_tag_anim);
                            silverButtonTag.startAnimation(animation);
                        } else {
                            ViewUtils.hide(silverButton);
                            ViewUtils.hide(silverButtonTag);
                        }
                    } else if (cardType == LuckReversalViewEnum.copper) {
                        if (luckData != null && luckData.getMultiple() > 0) {
                            copperButton.setVisibility(VISIBLE);
                            copperButtonTag.setVisibility(VISIBLE);
                            copperButtonTag.setText(String.format("X%s", luckData.getMultiple()));
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sceneadsdk_double_btn_tag_anim);
                            copperButtonTag.startAnimation(animation);
                        } else {
                            ViewUtils.hide(copperButton);
                            ViewUtils.hide(copperButtonTag);
                        }
                    }
                }
            };
            // The cast needs the view to be built with an Activity context; any other Context type
            // throws ClassCastException here.
            doubleAdWorker = new RewardAdLoader((Activity) getContext(), DOUBLE_AD_POSITION, null, adListener);
        }
        doubleAdWorker.load();
    }

    /**
     * 加载下载广告
     */
    public void initDownloadAdworker() {
        // Only creates the loader; loadData calls load after this returns.
        if (downloadAdWorker == null) {
            BannerAdConfig config = new BannerAdConfig();
            // Both banner loaders use this container; each clears it before show so an earlier
            // ad's views are removed.
            config.setBannerContainer(findViewById(R.id.xmSceneAdContainer));

            downloadAdListener = new AdListener() {
                @Override
                public void onAdClicked() {
                    // A gold click records the click time for that gold card and remembers the
                    // ad's package for install matching and launching; any other card type records
                    // clickTime for the 20-second check in onWindowFocusChanged.
                    if (cardType == LuckReversalViewEnum.gold) {
                        LuckReversalDataManager.getIns(getContext()).saveInstallADClickTime(luckData.getGoldCardId());
                        packageName = nativeAdData.getPackageName();
                    } else {
                        clickTime = (new Date()).getTime();
                    }
                    Log.i(LOG_TAG, "onAdClicked");
                }

                @Override
                public void onAdShowed() {
                    Log.i(LOG_TAG, "onAdShowed");
                }

                @Override
                public void onAdFailed(String error) {
                    Log.i(LOG_TAG, "onAdFailed " + error);
                    // A failed download ad falls back to the flow ad, which on its own failure
                    // falls back to the copper card.
                    initFlowAdworker();
                }

                @Override
                public void onAdLoaded() {
                    // Card selection: gold is drawn first. It becomes a gold install card only for
                    // app ads and a gold show-ad card otherwise. When gold is not drawn, or the ad
                    // has no native data for the gold card to draw, the ad is shown as a silver card.
                    nativeAdData = downloadAdWorker.getNativeADData();
                    if (hasShowGoldCard() && nativeAdData != null) {
                        if (nativeAdData.isIsApp()) {
                            cardType = LuckReversalViewEnum.gold;
                            getCardDataWithCareType(LuckReversalViewEnum.gold);
                        } else {
                            cardType = LuckReversalViewEnum.goldShowAd;
                            getCardDataWithCareType(LuckReversalViewEnum.goldShowAd);
                        }
                    } else {
                        if (downloadAdWorker != null) {
                            // Clears the shared container before showing this ad in it, then asks
                            // for silver card data.
                            config.getBannerContainer().removeAllViews();
                            downloadAdWorker.show();
                            cardType = LuckReversalViewEnum.silver;
                            getCardDataWithCareType(LuckReversalViewEnum.silver);
                        }
                    }
                }
            };
            downloadAdWorker = new RewardAdLoader((Activity) getContext(), DOWNLOAD_AD_POSITION, config, downloadAdListener);
        }
    }

    /**
     * 加载信息流广告
     */
    public void initFlowAdworker() {
        // Created once like the other loaders; load runs on every call, so each download-ad
        // failure triggers a new flow-ad load.
        if (flowAdWorker == null) {
            BannerAdConfig config = new BannerAdConfig();
            config.setBannerContainer(findViewById(R.id.xmSceneAdContainer));
            flowAdWorker = new RewardAdLoader((Activity) getContext(), FLOW_AD_POSITION, config, new AdListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdFailed(String error) {
                    Log.i(LOG_TAG, "onAdFailed " + error);
                    // The last fallback: with no ad available the copper card is requested, which
                    // has no ad view of its own.
                    cardType = LuckReversalViewEnum.copper;
                    getCardDataWithCareType(LuckReversalViewEnum.copper);
                }

                @Override
                public void onAdLoaded() {
                    // Skips showing when the loader field is null at callback time.
                    if (flowAdWorker == null) {
                        return;
                    }
                    // Clears the container before showing the flow ad and then requests silver
                    // card data, so a flow ad also yields a silver card.
                    config.getBannerContainer().removeAllViews();
                    flowAdWorker.show();
                    cardType = LuckReversalViewEnum.silver;
                    getCardDataWithCareType(LuckReversalViewEnum.silver);
                }
            });
        }
        flowAdWorker.load();
    }

    /**
     * 关闭
     */
    public void close() {
        // Besides notifying the callback, resets only the install fields; cardType, luckData and
        // clickTime keep their values until the next load or event.
        if (callback != null) {
            callback.closeLuckReversal();
        }
        packageName = null;
        installState = 0;
    }

    /**
     * 翻倍
     */
    public void coinDouble() {
        // Sends the same request as the double ad's onRewardFinish, with the reply also handled by
        // handleEvent.
        WheelNetManager.getIns(getContext()).requestWheelCoinDouble(luckData.getCoinDetailId(),
                luckData.getBusinessType(), luckData.getCoinDetailType());
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The download loader is null until initDownloadAdworker runs, so it must come before
        // load; the buttons are reset so a doubled label from a previous card does not carry over.
        initDownloadAdworker();
        resetDoubleButtons();
        downloadAdWorker.load();
    }

    /**
     * 重置按钮状态
     */
    private void resetDoubleButtons() {
        if (silverButton != null) {
            silverButton.setText(DOUBLE_LABEL);
            silverButton.setBackgroundResource(R.drawable.sceneadsdk_double_btn_bg);
        }

        if (copperButton != null) {
            copperButton.setText(DOUBLE_LABEL);
            copperButton.setBackgroundResource(R.drawable.sceneadsdk_double_btn_bg);
        }
    }

    /**
     * 控件响应
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Shows the open-screen ad first when the data enables it (openScreen == 1) and it has
        // loaded, then closes and logs the give-up click with the coin amount.
        if (R.id.sceneadsdk_abort == view.getId()) {
            if (luckData.getOpenScreen() == 1 && openScreenAdLoaded) {
                if (openScreenAdWorker != null)
                    openScreenAdWorker.show();
            }
            close();
            StatisticsManager.getIns(getContext()).doClickStatistics("幸运卡片金卡", "放弃奖励", String.valueOf(luckData.getCoin()));
        } else if (R.id.sceneadsdk_install_btn == view.getId()) {
            // Before install, forwards the tap to installAdView, which setShowType registered with
            // the native ad; after an install event has set installState to 1, requests the
            // install reward instead. A known package is launched in either case.
            if (installState == 0 && installAdView != null) {
                installAdView.performClick();
            } else if (installState == 1) {
                LuckReversalDataManager.getIns(getContext()).getInstallGoldReward();
            }
            if (!TextUtils.isEmpty(packageName)) {
                AppLauncher.launchApp(getContext(), packageName);
            }
            StatisticsManager.getIns(getContext()).doClickStatistics("幸运卡片金卡", "安装赚现金豆", String.valueOf(luckData.getCoin()));

        } else if (R.id.sceneadsdk_silver_btn == view.getId() || R.id.sceneadsdk_copper_btn == view.getId()) {
            // 已翻倍的按钮不再响应
            if (((TextView) view).getText() != DOUBLED_LABEL) {
                // The double ad is shown only if it has finished loading; otherwise the tap only
                // records the statistic.
                if (doubleAdWorker != null && doubleAdLoaded) {
                    doubleAdWorker.show();
                }
                // Any card type other than silver is reported as copper in this statistic.
                StatisticsManager.getIns(getContext()).doClickStatistics("幸运卡片", "点击翻倍", cardType == LuckReversalViewEnum.silver ? "银卡" : "铜卡");
            }
        } else if (R.id.sceneadsdk_copper_close == view.getId() || R.id.sceneadsdk_silver_close == view.getId()) {
            // The silver and copper close buttons follow the same open-screen-then-close order as
            // the abort button, without a statistic.
            if (luckData.getOpenScreen() == 1 && openScreenAdLoaded) {
                if (openScreenAdWorker != null)
                    openScreenAdWorker.show();
            }
            close();
        }
        // Reports every click to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 处理金币奖励信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGetGoldReward(GoldRewardEvent event) {
        // Code 1 closes a gold card at once, while goldShowAd first shows the winning dialog and
        // closes 500 ms later; silver and copper ignore code 1. Code 2 closes any card, and other
        // codes are ignored.
        if (event == null) {
            return;
        }
        switch (event.getWhat()) {
            case 1:
                if (cardType == LuckReversalViewEnum.gold) {
                    close();
                } else if (cardType == LuckReversalViewEnum.goldShowAd) {
                    showWinningDialog(luckData.getCoin());
                    postDelayed(this::close, 500);
                }
                break;
            case 2:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * 处理 金币双倍的反馈
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(WheelEvent event) {
        if (event == null) {
            return;
        }
        // The coin-double reply is the only code handled here; any other value leaves the cards
        // unchanged.
        if (event.getWhat() == WheelEvent.WHAT_COIN_DOUBLE) {

            // Shows the multiplied amount, e.g. coin 50 with multiple 3 shows 150, then switches
            // the button to the doubled label and background and stops and hides the tag.
            if (cardType == LuckReversalViewEnum.silver) {
                silverTicker.setText(String.valueOf(luckData.getCoin() * luckData.getMultiple()));
                silverButton.setText(DOUBLED_LABEL);
                silverButton.setBackgroundResource(R.drawable.sceneadsdk_double_btn_bg_click);
                silverButtonTag.clearAnimation();
                silverButtonTag.setVisibility(GONE);
            } else if (cardType == LuckReversalViewEnum.copper) {
                copperTicker.setText(String.valueOf(luckData.getCoin() * luckData.getMultiple()));
                copperButton.setText(DOUBLED_LABEL);
                copperButton.setBackgroundResource(R.drawable.sceneadsdk_double_btn_bg_click);
                copperButtonTag.clearAnimation();
                copperButtonTag.setVisibility(GONE);
            }
        }
    }

    /**
     * 处理 首页数据 反馈
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHomeDataBack(HomeDataEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getWhat()) {
            case 1:
                // The data must be stored first, since loadOpenScreenAd, the statistics and
                // setShowType all read luckData.
                luckData = event.getData();
                //主动请求插屏广告
                loadOpenScreenAd();
                HashMap<String, String> params = new HashMap<>();
                params.put("award_type", getCardName());
                params.put("coin_count", String.valueOf(luckData.getCoin()));
                StatisticsManager.getIns(getContext()).doStatistics("lucky_card_award", params);
                // A new card starts uninstalled with no remembered package, so setShowType draws
                // the install prompt rather than the claim text.
                installState = 0;
                packageName = null;
                setShowType();
                break;
            default:
                break;
        }
    }

    //加载插屏广告
    private void loadOpenScreenAd() {
        // The open-screen ad is only requested when the data's openScreen flag is 1; the loader is
        // created once and loaded again on each new home-data event.
        if (luckData.getOpenScreen() == 1) {
            if (openScreenAdWorker == null) {
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdClicked() {
                        Log.i(LOG_TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShowFailed() {
                        Log.i(LOG_TAG, "onAdShowFailed");
                    }

                    @Override
                    public void onAdShowed() {
                        Log.i(LOG_TAG, "onAdShowed");
                    }

                    @Override
                    public void onAdFailed(String error) {
                        Log.i(LOG_TAG, "onAdFailed " + error);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Only the loaded flag matters to this view; the other callbacks just log
                        // or do nothing.
                        openScreenAdLoaded = true;
                    }

                    @Override
                    public void onVideoFinish() {

                    }

                    @Override
                    public void onStimulateSuccess() {

                    }

                    @Override
                    public void onAdClosed() {
                        Log.i(LOG_TAG, "onAdClosed");
                    }
                };
                openScreenAdWorker = new RewardAdLoader((Activity) getContext(), OPEN_SCREEN_AD_POSITION,
                        null, adListener);
            }
            openScreenAdWorker.load();
        }
    }

    /**
     * 处理app是否安装完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAppInstall(AppInstallEvent event) {
        // Events with no package name are dropped before any checks.
        if (event == null || TextUtils.isEmpty(event.getData())) {
            return;
        }
        String packageName = event.getData();
        // Acts only on code 1 while the view is visible and showing a gold card, and only when the
        // installed package equals the one from the clicked ad; setShowType then redraws the
        // button with the claim text.
        if (event.getWhat() == 1 && getVisibility() == VISIBLE && cardType == LuckReversalViewEnum.gold) {
            if (this.packageName != null && TextUtils.equals(this.packageName, packageName)) {
                installState = 1;
                setShowType();
            }
        }
    }

    private void showWinningDialog(int coin) {
        // Builds the dialog data from the card's coin amount and hands it to AppContextHolder for
        // display.
        GeneralWinningDialogBean generalWinningDialogBean = new GeneralWinningDialogBean();
        generalWinningDialogBean.setReward(coin);
        generalWinningDialogBean.setFromTitle("幸运翻牌");
        generalWinningDialogBean.setIsShowMoreBtn(1);
        generalWinningDialogBean.setMoreBtnText("继续抽奖");
        generalWinningDialogBean.setMoreBtnJumpType(-1);
        generalWinningDialogBean.setCoinFrom("金卡展示成功");
        generalWinningDialogBean.setIsShowAd(1);
        generalWinningDialogBean.setFlowPosition("37");
        AppContextHolder.showGeneralWinningDialog(generalWinningDialogBean);
    }

    /**
     * 设置回调
     */
    public void setConfig(LuckReversalCallback callback) {
        this.callback = callback;
    }

    /**
     * 依据获取首页数据  显示不同卡片
     */
    public void getCardDataWithCareType(LuckReversalViewEnum type) {
        // Sends the enum's ordinal, so the value depends on the declaration order of
        // LuckReversalViewEnum; reordering its constants changes what is requested.
        LuckReversalDataManager.getIns(getContext()).getLuckReversalLotteryData(type.ordinal());
    }

    /**
     * 依据卡片类型显示对应卡片
     */
    public void setShowType() {

        // Both gold variants share one layout; only the subtitle, recommend tip and button text
        // differ between them.
        if (cardType == LuckReversalViewEnum.gold || cardType == LuckReversalViewEnum.goldShowAd) {
            ImageView install_ad_image = findViewById(R.id.sceneadsdk_install_ad_image);

            // Prefers the first image in the list and falls back to the icon URL when the list is
            // null or empty.
            String imgUrl = null;
            if (nativeAdData.getImageUrlList() != null && !nativeAdData.getImageUrlList().isEmpty()) {
                imgUrl = nativeAdData.getImageUrlList().get(0);
            }
            if (imgUrl == null)
                imgUrl = nativeAdData.getIconUrl();

            ImageLoader.getInstance().displayImage(imgUrl,
                    install_ad_image, ImageOptions.getDefaultOption(), new SimpleImageLoadingListener());

            ((TextView) findViewById(R.id.sceneadsdk_install_ad_title)).setText(nativeAdData.getTitle());

            ((TextView) findViewById(R.id.sceneadsdk_gold_view)).setText(String.valueOf(luckData.getCoin()));

            TextView coinTV = findViewById(R.id.sceneadsdk_install_subtitle);
            ImageView recommendTip = findViewById(R.id.sceneadsdk_recommend_tip);
            TextView button = findViewById(R.id.sceneadsdk_install_btn);

            if (cardType == LuckReversalViewEnum.gold) {
                coinTV.setVisibility(VISIBLE);
                recommendTip.setVisibility(INVISIBLE);
                // The literal REWARD_UNIT token in this text is handled by replaceRewardUnit on
                // the next line.
                coinTV.setText(String.format("安装打开即可获得%dREWARD_UNIT", luckData.getCoin()));
                RewardUnitUtils.replaceRewardUnit(coinTV);
                if (installState == 0) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFF8D97A"));
                    SpannableString string = new SpannableString(String.format("安装赚%d%s", luckData.getCoin(), RewardUnitUtils.getRewardUnit()));
                    // The prefix before the number is three characters long, so the span starts at
                    // 3 and covers the digits; a coin value of 120 colors indices 3 to 6, the text
                    // "120".
                    string.setSpan(colorSpan, 3, 3 + String.valueOf(luckData.getCoin()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    button.setText(string);
                } else {
                    // Shown after an install event has set installState to 1, matching the reward
                    // request made by the install button in that state.
                    button.setText("打开领取现金豆");
                }
            } else {
                coinTV.setVisibility(INVISIBLE);
                recommendTip.setVisibility(VISIBLE);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFF8D97A"));
                SpannableString string = new SpannableString(String.format("立即赚%d%s", luckData.getCoin(), RewardUnitUtils.getRewardUnit()));
                string.setSpan(colorSpan, 3, 3 + String.valueOf(luckData.getCoin()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                button.setText(string);
            }

            TextView close = findViewById(R.id.sceneadsdk_abort);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFB35002"));
            SpannableString string = new SpannableString("放弃这个奖励");
            // Indices 0 to 6 cover all six characters of the give-up text, which gets both the
            // color and the underline.
            string.setSpan(colorSpan, 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new UnderlineSpan(), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            close.setText(string);
            close.setOnClickListener(this);
            button.setOnClickListener(this);
            // installAdView is stored for onClick, which forwards install-button taps to it while
            // installState is 0.
            installAdView = findViewById(R.id.sceneadsdk_glob_install_ad);
            nativeAdData.registerView(findViewById(R.id.gold_ad_img_container), installAdView);
            startAnimation(R.id.sceneadsdk_gold_light);
            setCardShow(R.id.sceneadsdk_gold);

        } else if (cardType == LuckReversalViewEnum.silver) {
            // Looks up the silver controls, hides the double button and tag until the double ad
            // loads, then starts that load.
            silverButton = findViewById(R.id.sceneadsdk_silver_btn);
            silverButton.setOnClickListener(this);
            silverButtonTag = findViewById(R.id.sceneadsdk_silver_btn_tag);
            ViewUtils.hide(silverButton);
            ViewUtils.hide(silverButtonTag);

            initDoubleAdworker();

            // 非应用类广告需注册广告视图
            if (nativeAdData != null && !nativeAdData.isIsApp()) {
                View view = findViewById(R.id.lucky_silver_fade_ad);
                nativeAdData.registerView(null, view);
            }

            silverTicker = findViewById(R.id.sceneadsdk_silver_view);
            // The font is loaded from assets on every call; Typeface.createFromAsset throws if the
            // file is missing.
            Typeface mFace = Typeface.createFromAsset(getContext().getAssets(), "font/" + "DIN Alternate" + " Bold.ttf");
            silverTicker.setTypeface(mFace);
            silverTicker.setText(String.valueOf(luckData.getCoin()));
            RewardUnitUtils.replaceRewardUnit(findViewById(R.id.sceneadsdk_silver_view_unit));
            findViewById(R.id.sceneadsdk_silver_close).setOnClickListener(this);
            startAnimation(R.id.sceneadsdk_silver_light);
            setCardShow(R.id.sceneadsdk_silver);
        } else if (cardType == LuckReversalViewEnum.copper) {
            // The copper card mirrors the silver one but registers no native ad view, since it is
            // used when no ad loaded.
            copperButton = findViewById(R.id.sceneadsdk_copper_btn);
            copperButton.setOnClickListener(this);
            copperButtonTag = findViewById(R.id.sceneadsdk_copper_btn_tag);
            ViewUtils.hide(copperButton);
            ViewUtils.hide(copperButtonTag);

            initDoubleAdworker();

            copperTicker = findViewById(R.id.sceneadsdk_copper_view);
            Typeface mFace = Typeface.createFromAsset(getContext().getAssets(), "font/" + "DIN Alternate" + " Bold.ttf");
            copperTicker.setTypeface(mFace);
            copperTicker.setText(String.valueOf(luckData.getCoin()));
            RewardUnitUtils.replaceRewardUnit(findViewById(R.id.sceneadsdk_copper_view_unit));
            findViewById(R.id.sceneadsdk_copper_close).setOnClickListener(this);
            startAnimation(R.id.sceneadsdk_copper_light);
            setCardShow(R.id.sceneadsdk_copper);
        }
    }


    //点击广告后回到本页面时，停留满20秒则领取奖励
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d("hasWindowFocus", String.valueOf(hasWindowFocus));
        // Only goldShowAd cards check, and only when focus returns after a recorded click. Whole
        // seconds are used: 25 s gives 25 and claims the reward, while 19.9 s gives 19 and plays
        // the recommend-tip animation instead. clickTime is reset in both branches, so each click
        // is checked once.
        if (cardType == LuckReversalViewEnum.goldShowAd && hasWindowFocus && clickTime != 0) {
            if (((new Date()).getTime() - clickTime) / 1000 >= 20) {
                clickTime = 0;
                LuckReversalDataManager.getIns(getContext()).getAdShowReward(luckData.getGoldCardId());
            } else {
                clickTime = 0;
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sceneadsdk_recommend_tip_anim);
                View recommend_tip = findViewById(R.id.sceneadsdk_recommend_tip);
                recommend_tip.startAnimation(animation);
            }
        }
    }

    /**
     * Takes a view id rather than an Animation, so it does not override View.startAnimation; it
     * loads the repeating rotation onto the image with that id.
     */
    public void startAnimation(int viewId) {
        ImageView imageView = findViewById(viewId);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotaterepeat);
        imageView.startAnimation(operatingAnim);
    }

    public LuckReversalViewEnum getCardType() {
        return cardType;
    }

    /**
     * goldShowAd and none have no case and return the default label.
     */
    public String getCardName() {
        String cardName = "未知";
        switch (cardType) {
            case gold:
                cardName = "金卡";
                break;
            case silver:
                cardName = "银卡";
                break;
            case copper:
                cardName = "铜卡";
                break;
        }
        return cardName;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Unregisters first so no event handler runs against the loaders destroyed below; each
        // loader is destroyed only if it was ever created.
        EventBus.getDefault().unregister(this);

        if (doubleAdWorker != null)
            doubleAdWorker.destroy();

        if (downloadAdWorker != null)
            downloadAdWorker.destroy();

        if (flowAdWorker != null)
            flowAdWorker.destroy();

        if (openScreenAdWorker != null)
            openScreenAdWorker.destroy();
    }
}
