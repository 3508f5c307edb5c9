/*
 * Dialog that lists extra reward tiers as rows and lets the user claim the ones that are ready.
 * show stores the data and renders it. A tap on a claimable row asks IdiomAnswerController to
 * receive that tier. On success the new data replaces the old, and the rows are rebuilt if the
 * dialog is still open. Failures appear as a toast.
 */
package com.obraren.sceneadsdk.idiom_answer.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.idiom_answer.data.ExtraRewardData;

import scene.ad.sdk.idiom.controller.IdiomAnswerController;
import sdk.scene.core.callback.ResultCallback;
import sdk.scene.core.util.toast.ToastUtils;
import sdk.scene.core.view.BaseDialog;

public class IdiomAnswerExtraRewardDialog extends BaseDialog {

    /**
     * Row labels indexed by an item's status, so the status must be 0, 1 or 2.
     */
    private static final String[] STATUS = {"未达成", "领取", "已领取"};
    private ExtraRewardData data;

    public IdiomAnswerExtraRewardDialog(Activity activity) {
        super(activity, R.style.TranslucentDialog, R.layout.scenesdk_idiom_extra_reward_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.idiom_dialog_close).setOnClickListener(v -> dismiss());
    }

    public void show(ExtraRewardData data) {
        this.data = data;
        // render runs after show() so the list view it looks up is already in place.
        show();
        render();
    }

    private void render() {
        LinearLayout list = findViewById(R.id.idiom_extra_reward_list);
        // Rows are rebuilt from scratch each time, so a re-render after a claim leaves no stale
        // rows.
        list.removeAllViews();
        // The data from show or from onSuccess must carry a non-null list.
        for (ExtraRewardData.Item item : data.list) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 20, 0, 20);
            row.setTextColor(getContext().getResources().getColor(R.color.idiom_text));
            row.setText(getContext().getString(R.string.idiom_extra_reward_item, item.needTimes, item.coin, STATUS[item.status]));
            // Only status 1 rows are enabled, so only they accept the click set below. For
            // example, needTimes 5, coin 100 and status 1 shows the second label and can be
            // tapped.
            row.setEnabled(item.status == 1);
            row.setOnClickListener(v -> receive(item.id));
            list.addView(row);
        }
    }

    private void receive(int id) {
        IdiomAnswerController.getIns(getContext()).receiveExtraReward(id, new ResultCallback<ExtraRewardData>() {
            @Override
            public void onSuccess(ExtraRewardData result) {
                data = result;
                // The reply may arrive after dismissal. The new data is kept either way, but rows
                // are only rebuilt while the dialog is showing.
                if (isShowing()) {
                    render();
                }
            }

            @Override
            public void onFail(String message) {
                // The failure message is shown as given.
                ToastUtils.showSingleToast(getContext(), message);
            }
        });
    }
}
