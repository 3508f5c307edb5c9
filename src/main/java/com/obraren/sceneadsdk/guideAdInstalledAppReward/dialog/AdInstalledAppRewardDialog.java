/*
 * Shows a vertical list of apps that arrives as a parcelable list in the launching intent, and
 * lets the user claim a coin reward for each app. A tap on a row's reward button sends a coin
 * request. A positive reward opens a general dialog with an ad. Any response that carries a reward
 * counts one guide use for the day, removes that app from the pending-guide store on a worker
 * thread and rebuilds the list from the store on the UI thread. The activity closes itself once
 * the rebuilt list is empty or the daily total limit is hit, and every close tells the float view
 * manager that no dialog is showing.
 */
package com.obraren.sceneadsdk.guideAdInstalledAppReward.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.base.BaseActivity;

import sdk.scene.core.app.AppContextHolder;
import sdk.internal.core.guide.FloatViewManager;
import sdk.internal.core.guide.net.GuideAdInstalledAppRewardNetController;
import sdk.internal.core.guide.util.GuideStatistics;
import sdk.internal.core.guide.util.GuideLimitUtils;
import sdk.scene.core.thread.ThreadUtils;
import sdk.internal.core.data.AdGuideInstallAppManager;
import sdk.internal.core.utils.appinfo.AppInfoUtils;
import sdk.internal.core.dialog.DialogLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInstalledAppRewardDialog extends BaseActivity {

    public RecyclerView mAppListRv;
    public AppListRvAdapter mAppListRvAdapter;

    /**
     * Extra key used both by showAdInstalledDialog when it stores the list and by initDataList
     * when it reads it back.
     */
    public static final String DATA_KEY = "dataKey";
    /**
     * Sent as the flowPosition of the dialog config that showAd builds.
     */
    public final String AWARD_COIN_POSITION = "514";
    public GuideAdInstalledAppRewardNetController mGuideAdInstalledAppRewardNetController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_installed_app_reward_dialog);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // initRv must run before initDataList, because initDataList returns early while the
        // adapter is null and the intent's list would then be dropped.
        initRv();
        initDataList(getIntent());
        // Created after the list is set up, but only rewardCoin uses it, and only on a tap.
        mGuideAdInstalledAppRewardNetController = new GuideAdInstalledAppRewardNetController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every close, whether from the close button or from the automatic finish after a
        // list update.
        FloatViewManager.getInstance(this).setNoShowingDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch while this activity is reused replaces the whole list; an intent without the
        // extra yields null, and setDataList then empties the list.
        initDataList(intent);
    }

    /**
     * 初始化数据集合
     */
    private void initDataList(Intent intent) {
        if (intent == null || mAppListRvAdapter == null) {
            return;
        }
        ArrayList<InstalledApp> list = intent.getParcelableArrayListExtra(DATA_KEY);
        mAppListRvAdapter.setDataList(list);
    }

    private void initRv() {
        mAppListRv = findViewById(R.id.app_list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mAppListRv.setLayoutManager(linearLayoutManager);
        mAppListRvAdapter = new AppListRvAdapter();
        mAppListRvAdapter.setOnRewardBtnListener(new AppListRvAdapter.OnRewardBtnListener() {
            @Override
            public void onClick(int position) {
                // No item while the list is laying out again (position -1): the tap does nothing.
                InstalledApp app = mAppListRvAdapter.getData(position);
                if (app == null) {
                    return;
                }
                // Only the index is passed on, and handleRewardCoinSuccess looks the app up again
                // by that index when the response arrives.
                rewardCoin(position);
                GuideStatistics.doGuideOpenTaskStatistics(app.getPackageName(), "打开应用");
            }
        });
        mAppListRv.setAdapter(mAppListRvAdapter);
    }

    /**
     * 调用奖励金币接口
     */
    private void rewardCoin(int position){
        mGuideAdInstalledAppRewardNetController.requestCommonCoinGuideApp(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing or JSON-null reward counts as not granted: no dialog, no daily count
                // and no list update.
                if (response == null || response.isNull("reward")) {
                    return;
                }
                int rewardNum = response.optInt("reward", 0);
                // A reward of 0 or less skips the dialog but still takes the success path; for
                // example, reward 0 removes the app and refreshes the list with nothing shown.
                if (rewardNum > 0) {
                    showAd(rewardNum);
                }
                // 成功领取奖励金币，更新列表
                handleRewardCoinSuccess(position);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 领取奖励金币失败
            }
        });

    }

    /**
     * 领取奖励金币成功，更新列表
     */
    private void handleRewardCoinSuccess(int position){
        // 今日引导次数累加一次
        GuideLimitUtils.countLimitNumByDay(AppContextHolder.getApplication());
        // The daily count has already gone up at this point, even if the adapter or the app turns
        // out to be missing.
        if (mAppListRvAdapter == null) {
            return;
        }
        final InstalledApp installedApp = mAppListRvAdapter.getData(position);
        if (installedApp == null) {
            return;
        }
        // The store and the app-name lookups run off the main thread; the adapter is changed back
        // on the UI thread.
        ThreadUtils.runInGlobalWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 删除已领取奖励的应用
                    AdGuideInstallAppManager.getInstance().deleteAdGuideInstallApp(installedApp.getPackageName());
                    // 重新获取待引导安装应用列表
                    List<String> packageNames = AdGuideInstallAppManager.getInstance().getAdGuideInstallAppDataList(5);
                    // A null result from the store leaves the shown list as it is and does not
                    // close the activity.
                    if (packageNames != null) {
                        final List<InstalledApp> list = new ArrayList<>();
                        for (String packageName : packageNames) {
                            InstalledApp app = new InstalledApp();
                            // The rows are rebuilt from package names alone, so each name is
                            // looked up again rather than taken from the intent's list.
                            String appName = AppInfoUtils.getAppName(AdInstalledAppRewardDialog.this, packageName);
                            app.setAppName(appName);
                            app.setPackageName(packageName);
                            list.add(app);
                        }
                        ThreadUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAppListRvAdapter != null) {
                                    mAppListRvAdapter.setDataList(list);
                                    // 列表有更新需要隐藏悬浮窗
                                    FloatViewManager.getInstance(AdInstalledAppRewardDialog.this).hideFloatView();
                                    // For example, after the last app is rewarded the store
                                    // returns an empty list, the item count is 0 and the activity
                                    // finishes, which then clears the float view's dialog state in
                                    // onDestroy.
                                    if (mAppListRvAdapter.getItemCount() == 0 || GuideLimitUtils.isLimitTotalNumByDay(AppContextHolder.getApplication())) {
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
            }
        });

    }

    /**
     * Builds {"type":"generalDialog","param":{"version":2,"config":{...}}} and passes it as a
     * string to DialogLauncher; for a reward of 30, config.reward is 30.
     */
    private void showAd(int rewardNum) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = null;
        JSONObject config = null;

        try {
            jsonObject.put("type", "generalDialog");

            config = new JSONObject();
            config.put("isShowAd", 1);
            config.put("flowPosition", AWARD_COIN_POSITION);
            config.put("isShowDoubleBtn", 0);
            config.put("isShowMoreBtn", 1);
            config.put("moreBtnText", "知道了");
            config.put("moreBtnJumpType", -1);
            config.put("hasHideHeadImage", true);
            // In org.json, putting null removes the key, so hasShowTitleImage does not appear in
            // the string.
            config.put("hasShowTitleImage", null);
            config.put("newUser", false);
            config.put("reward", rewardNum);

            param = new JSONObject();
            param.put("version", 2);
            param.put("config", config);

            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogLauncher.launch(this, jsonObject.toString());
    }

    public static void showAdInstalledDialog(Context context, ArrayList<InstalledApp> list) {
        Intent intent = new Intent(context, AdInstalledAppRewardDialog.class);
        // Needed because the caller may pass a non-activity context, which cannot start an
        // activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra(DATA_KEY, list);
        context.startActivity(intent);
    }

}
