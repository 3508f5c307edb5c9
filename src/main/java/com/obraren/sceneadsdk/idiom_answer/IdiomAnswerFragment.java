/*
 * Drives the idiom quiz screen. initView wires the views and builds an AnswerMediatorImpl over the
 * topic view and the character grid, with this fragment as its AnswerView. initData registers for
 * EventBus, requests home data, loads the bottom banner, asks for config and caches an ad. The
 * home-data response and every answer result feed the same setters: remaining answers,
 * right-answer total, the extra-reward button, and the excitation data used by the daily-reward
 * float view and the back-press interceptor. onDestroy unregisters and tears down the loader,
 * mediator, result dialog and float view.
 */
package com.obraren.sceneadsdk.idiom_answer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseFragment;
import com.obraren.sceneadsdk.extra_reward.data.AdModuleExcitationBean;
import com.obraren.sceneadsdk.extra_reward.view.DayRewardFloatView;
import com.obraren.sceneadsdk.idiom_answer.data.AnswerResultData;
import com.obraren.sceneadsdk.idiom_answer.data.ExtraRewardData;
import com.obraren.sceneadsdk.idiom_answer.data.HomeDataBean;
import com.obraren.sceneadsdk.idiom_answer.data.IdiomSubject;
import com.obraren.sceneadsdk.idiom_answer.data.UserAnswerInfo;
import com.obraren.sceneadsdk.idiom_answer.view.GridViewAdapter;
import com.obraren.sceneadsdk.idiom_answer.view.IdiomAnswerExtraRewardDialog;
import com.obraren.sceneadsdk.idiom_answer.view.IdiomAnswerRuleDialog;
import com.obraren.sceneadsdk.idiom_answer.view.result_dialog.IdiomResultDialog;

import sdk.core.module.ad.cache.AdCacheManager;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.core.callback.ResultCallback;
import sdk.core.module.config.ConfigManager;
import scene.ads.core.sdk.BannerAdConfig;
import sdk.scene.internal.core.RewardAdLoader;
import sdk.core.module.excitation.intercept.AdInterceptor;
import scene.ad.sdk.idiom.controller.IdiomAnswerController;
import sdk.core.module.idiom.answer.AnswerMediator;
import sdk.core.module.idiom.answer.AnswerMediatorImpl;
import sdk.core.module.idiom.answer.AnswerView;
import sdk.core.module.idiom.answer.TopicsView;
import sdk.core.module.idiom.event.AnswerEvent;
import sdk.scene.core.util.ViewUtils;
import sdk.scene.core.util.toast.ToastUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdiomAnswerFragment extends BaseFragment implements View.OnClickListener, AnswerView {
    /**
     * The fragment is built with no arguments, so this key is what carries the back-button flag
     * across recreation.
     */
    public static final String KEY_SHOW_BACK_BTN = "key_show_back_btn";
    public TextView mRemainTimeTV;
    public TextView mAnswerRighTV;
    public TextView mAnswerNumReward;
    /**
     * Set in initView and nulled in onDestroy, so async callbacks must check it before use.
     */
    public AnswerMediator mAnswerMediator;
    public ViewGroup mBottomAdContainer;
    /**
     * Built once by loadBottomAdContainer and reused; each call to that method loads again.
     */
    public RewardAdLoader mBottomAdWorker;
    public IdiomResultDialog mIdiomResultDialog;
    public View mOpenExtraRewardBtn;
    public IdiomAnswerExtraRewardDialog mExtraRewardDialog;//额外奖励弹框
    /**
     * Written only by setAnswerNumRewardCount and read back by handleGetExtraResultEvent to
     * restore the countdown text.
     */
    public int mNextExtRewardSurplusAnswerTimes;   //下次答题可领取奖励需要答题次数
    public boolean mShowBackBtn;
    public DayRewardFloatView mDayRewardFloatView;
    /**
     * Holds the excitation from the latest home-data or answer result, for the float view and the
     * back-press check.
     */
    public AdModuleExcitationBean mExcitationData;

    public static IdiomAnswerFragment newInstance() {
        return new IdiomAnswerFragment();
    }

    /**
     * Returns this for chaining; it must run before initView, which reads the flag only once.
     */
    public IdiomAnswerFragment showBackBtn(boolean show) {
        mShowBackBtn = show;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scenesdk_idiom_answer_fragment;
    }

    @Override
    public String getStatisticsPageName() {
        return "成语答题";
    }

    @Override
    public void initView() {
        findViewById(R.id.rule_btn).setOnClickListener(this);

        mRemainTimeTV = findViewById(R.id.remain_time_tv);

        if (mShowBackBtn) {
            View finishBtn = findViewById(R.id.finish_btn);
            finishBtn.setOnClickListener(this);
            finishBtn.setVisibility(View.VISIBLE);
        }

        mAnswerRighTV = findViewById(R.id.idiom_answer_right_tv);
        mAnswerNumReward = findViewById(R.id.answer_num_reward);

        //话题视图
        TopicsView topicVIew = findViewById(R.id.topics_view);

        //汉字选择框
        GridViewAdapter gridViewAdapter = new GridViewAdapter();
        GridView choseTextGridView = findViewById(R.id.chose_text_container);
        choseTextGridView.setAdapter(gridViewAdapter);

        //控制器
        mAnswerMediator = new AnswerMediatorImpl(topicVIew, gridViewAdapter, this);
        mOpenExtraRewardBtn = findViewById(R.id.open_extra_reward);
        mOpenExtraRewardBtn.setOnClickListener(this);

        mDayRewardFloatView = findViewById(R.id.day_reward_container);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        //加载主页数据
        requestHomeData();

        loadBottomAdContainer();

        ConfigManager.getInstance(getContext()).requestConfigIfNone(null);

        cacheAd();
    }

    private void setAnswerRightCount(int total) {
        if (mAnswerRighTV != null) {
            // For example, a total of 12 gives "累计答对：12题".
            mAnswerRighTV.setText(String.format(Locale.SIMPLIFIED_CHINESE, "累计答对：%d题", total));
        }
    }

    private void setRemainTime(int remainTime) {
        // The view is still null before initView has run.
        if (mRemainTimeTV == null) {

            return;
        }
        String format = String.format(Locale.SIMPLIFIED_CHINESE, "今日剩余答题次数：%d次", remainTime);
        mRemainTimeTV.setText(format);
    }

    private void loadBottomAdContainer() {
        // Only the first call builds the loader; later calls, such as the one after each correct
        // answer, just load a new banner.
        if (mBottomAdWorker == null) {
            mBottomAdContainer = findViewById(R.id.idiom_answer_bottom_ad_container);
            BannerAdConfig bannerConfig = new BannerAdConfig();
            bannerConfig.setBannerContainer(mBottomAdContainer);
            mBottomAdWorker = new RewardAdLoader(getActivity(), "91", bannerConfig, new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Ad callbacks may arrive after the fragment is destroyed, and then they do
                    // nothing.
                    if (isDestroy()) {
                        return;
                    }

                    if (mBottomAdWorker != null) {
                        // Clears the previous banner before show renders the new one into the
                        // container.
                        mBottomAdContainer.removeAllViews();
                        mBottomAdWorker.show();
                        ViewUtils.show(mBottomAdContainer);
                    }
                }

                @Override
                public void onAdClosed() {
                    // The container stays hidden until a later onAdLoaded shows it again.
                    ViewUtils.hide(mBottomAdContainer);
                }

                @Override
                public void onAdClicked() {
                    if (isDestroy()) {
                        return;
                    }
                //点击加载
                if (mBottomAdWorker != null) {
                    // A click starts a new load, and its onAdLoaded replaces the banner.
                    mBottomAdWorker.load();
                }
                }
            });
        }
        mBottomAdWorker.load();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // This fragment is the one click listener for the finish, rule and extra-reward buttons,
        // so it dispatches on the view id.
        if (id == R.id.finish_btn) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.rule_btn) {
            new IdiomAnswerRuleDialog(getActivity()).show();
        } else if (id == R.id.open_extra_reward) {
            loadExtraRewardList();
        }
        // Tracking runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAnswerSuccess(@NonNull AnswerResultData resultData) {
        // With awardCoin of 0 or less, the extra-reward button and the stored countdown keep their
        // old state.
        int awardCoin = resultData.getAwardCoin();
        openResultDialog(resultData);

        //更新额外奖励次数
        if (awardCoin > 0) {
            //答对并获得奖励，更新领取奖励需要答题次数的ui
            setAnswerNumRewardCount(resultData.getNextExtRewardSurplusAnswerTimes(), resultData.isHaveUnreceivedExtReward());
        }

        setUserBaseInfo(resultData.getUserAnswerInfo());
        mExcitationData = resultData.getExcitation();

        if (mDayRewardFloatView != null) {
            mDayRewardFloatView.setData(mExcitationData);
        }

        // Every answer result triggers a fresh banner load.
        loadBottomAdContainer();
    }

    @Override
    public void onAnswerFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);

        if (mBottomAdWorker != null) {
            mBottomAdWorker.destroy();
            mBottomAdWorker = null;
        }

        if (mAnswerMediator != null) {
            mAnswerMediator.destroy();
            mAnswerMediator = null;
        }

        if (mIdiomResultDialog != null) {
            mIdiomResultDialog.destroy();
            mIdiomResultDialog = null;
        }

        if (mDayRewardFloatView != null) {
            mDayRewardFloatView.destroy();
            mDayRewardFloatView = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the bundle is null, and mShowBackBtn keeps the value set by
        // showBackBtn.
        if (savedInstanceState != null) {
            mShowBackBtn = savedInstanceState.getBoolean(KEY_SHOW_BACK_BTN);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SHOW_BACK_BTN, mShowBackBtn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGetExtraResultEvent(AnswerEvent event) {
        if (isDestroy()) {
            return;
        }
        if(event == null){
            return;
        }
        // Only extra-reward events are handled. If the payload reports that no reward is left
        // unclaimed, the button goes back to the stored countdown, or is hidden when the count is
        // 0 or less.
        if (event.getWhat() != AnswerEvent.WHAT_EXTRA_REWARD) {
            return;
        }
        // An extra-reward event without data is ignored.
        if (event.getData() == null) {
            return;
        }
        // While a reward is still unclaimed, the button keeps its current text.
        if (!event.getData().isHaveUnreceivedExtReward()) {
            setAnswerNumRewardCount(mNextExtRewardSurplusAnswerTimes, false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the interceptor handled the press with the current excitation data;
        // the activity then returns without finishing.
        if (AdInterceptor.Intercept(getActivity(), mExcitationData)) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 显示结果弹框
     */
    private void openResultDialog(AnswerResultData resultData) {
        // One dialog is created lazily and reused for every result.
        if (mIdiomResultDialog == null) {
            mIdiomResultDialog = new IdiomResultDialog(getActivity());
        }
        mIdiomResultDialog.show(resultData);
    }

    /**
     * 显示额外奖励框
     */
    private void openExtraRewardDialog(ExtraRewardData data) {
        if (mExtraRewardDialog == null) {
            mExtraRewardDialog = new IdiomAnswerExtraRewardDialog(getActivity());
        }
        // Repeated taps while the dialog is open do not show it again.
        if (!mExtraRewardDialog.isShowing()) {
            mExtraRewardDialog.show(data);
        }
    }

    private void loadExtraRewardList() {
        // Both callbacks below hide this loading dialog.
        showLoadingDialog();
        IdiomAnswerController.getIns(getContext()).getExtraRewardList(new ResultCallback<ExtraRewardData>() {
            @Override
            public void onSuccess(ExtraRewardData data) {
                if (isDestroy()) {
                    return;
                }
                hideLoadingDialog();
                openExtraRewardDialog(data);
            }

            @Override
            public void onFail(String desc) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Examples: (3, false) shows "再答对3题领奖励" with the 3 in red; (0, true) shows "领取奖励"; (0, false)
     * hides the button.
     */
    private void setAnswerNumRewardCount(int nextExtRewardSurplusAnswerTimes, boolean haveUnReceived) {
        // The count is stored before the null check, so it is kept even when the view does not
        // exist yet.
        mNextExtRewardSurplusAnswerTimes = nextExtRewardSurplusAnswerTimes;

        if (mAnswerNumReward == null) {
            return;
        }

        // A count of 0 or less hides the button only when no reward is waiting.
        if (mNextExtRewardSurplusAnswerTimes <= 0 && !haveUnReceived) {
            //隐藏按钮
            ViewUtils.hide(mOpenExtraRewardBtn);
            return;
        }

        CharSequence text;
        if (haveUnReceived) {
            //有未领取的额外奖励
            text = "领取奖励";
        } else {
            // Html.fromHtml turns the font tag into a coloured span around the number.
            text = Html.fromHtml(String.format(Locale.SIMPLIFIED_CHINESE, "再答对<font color=\"#F74A29\">%d</font>题领奖励", nextExtRewardSurplusAnswerTimes));
        }

        mAnswerNumReward.setText(text);

        //显示按钮
        ViewUtils.show(mOpenExtraRewardBtn);

    }

    private void requestHomeData() {
        IdiomAnswerController.getIns(getContext()).getHomeData(new ResultCallback<HomeDataBean>() {
            @Override
            public void onSuccess(HomeDataBean result) {
                if (isDestroy()) {
                    return;
                }

                IdiomSubject idiomSubject = result.getIdiomSubject();
                int nextExtRewardSurplusAnswerTimes = result.getNextExtRewardSurplusAnswerTimes();

                // Home data sets the same button state that answer results later update.
                setAnswerNumRewardCount(nextExtRewardSurplusAnswerTimes, result.isHaveUnreceivedExtReward());

                setUserBaseInfo(result.getUserAnswerInfo());

                mExcitationData = result.getExcitation();

                if (mDayRewardFloatView != null) {
                    mDayRewardFloatView.setData(mExcitationData);
                }

                // Handing the topic to the mediator puts the first question on screen.
                if (mAnswerMediator != null) {
                    mAnswerMediator.setTopic(idiomSubject);
                }
            }

            @Override
            public void onFail(String desc) {
                if (isDestroy()) {
                    return;
                }

                // The failure description from the controller is shown as a single toast.
                ToastUtils.showSingleToast(getContext(), desc);
            }
        });
    }

    /**
     * 设置用户答题基础信息
     */
    private void setUserBaseInfo(UserAnswerInfo userInfo) {
        // A null userInfo leaves both labels unchanged.
        if (userInfo != null) {
            setRemainTime(userInfo.getDaySurplusAnswerTimes());
            setAnswerRightCount(userInfo.getAnswerRightTimes());
        }
    }

    private void cacheAd() {
        // Hands position "89" to the shared ad cache with the host activity; nothing here waits on
        // the result.
        AdCacheManager.getDefault().cacheAd(getActivity(), "89");
    }
}
