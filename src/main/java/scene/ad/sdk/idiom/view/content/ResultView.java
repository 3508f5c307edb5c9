/*
 * Inflates the idiom result layout once and exposes its parts to the result dialog. Subclasses
 * restyle the container. Callers toggle the reward, double-reward and ad-tag views, set texts and
 * the title color, and pass in an ad loader. onShow hides the ad tag and empties the bottom ad
 * container, so a dialog shown again starts without the previous ad.
 */
package scene.ad.sdk.idiom.view.content;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.view.ticker.TickerView;

import sdk.scene.core.util.ViewUtils;
import sdk.scene.internal.core.RewardAdLoader;

public abstract class ResultView {

    private final View container;
    private final TextView title;
    private final View rewardLayout;
    private final TickerView reward;
    private final View doubleBtn;
    private final TextView doubleTag;
    private final TextView continueBtn;
    private final View adTag;
    private final ViewGroup bottomAdContainer;

    protected ResultView(Context context) {
        // Inflated with a null parent, so the root's XML layout attributes are not applied; the
        // caller must add the container to a parent itself.
        container = LayoutInflater.from(context).inflate(R.layout.scenesdk_idiom_result_content, null);
        title = container.findViewById(R.id.idiom_result_title);
        rewardLayout = container.findViewById(R.id.idiom_result_reward_layout);
        reward = container.findViewById(R.id.idiom_result_reward);
        doubleBtn = container.findViewById(R.id.idiom_result_double_btn);
        doubleTag = container.findViewById(R.id.idiom_result_double_tag);
        continueBtn = container.findViewById(R.id.idiom_result_continue);
        adTag = container.findViewById(R.id.idiom_result_ad_tag);
        bottomAdContainer = container.findViewById(R.id.idiom_result_bottom_ad);
    }

    public View getContainer() {
        return container;
    }

    public View getDoubleRewardBtn() {
        return doubleBtn;
    }

    public View getContinuePlayBtn() {
        return continueBtn;
    }

    public ViewGroup getBottomAdContainer() {
        return bottomAdContainer;
    }

    public void renderContinueBtn(boolean disabled) {
        // A disabled button is also drawn at half opacity, so its state shows as well as blocking
        // taps.
        continueBtn.setEnabled(!disabled);
        continueBtn.setAlpha(disabled ? 0.5f : 1f);
    }

    public void setContinueBtnText(String text) {
        continueBtn.setText(text);
    }

    public void hideDoubleRewardBtn() {
        ViewUtils.hide(doubleBtn);
    }

    public void hideDoubleRewardBtnTag() {
        ViewUtils.hide(doubleTag);
    }

    public void showDoubleRewardBtn() {
        ViewUtils.show(doubleBtn);
    }

    public void showDoubleRewardBtnTag() {
        ViewUtils.show(doubleTag);
    }

    public void setDoubleNum(int multiple) {
        // Prefixes a times sign to the multiplier, so 3 shows as ×3.
        doubleTag.setText("×" + multiple);
    }

    public void showRewardLayout() {
        ViewUtils.show(rewardLayout);
    }

    public void hideRewardLayout() {
        ViewUtils.hide(rewardLayout);
    }

    public void showRewardDisplay(int coin) {
        // The coin amount is shown as its decimal text, so 120 shows as 120.
        reward.setText(String.valueOf(coin));
    }

    public void onShow() {
        ViewUtils.hide(adTag);
        // Clears any ad view left in the container from a previous show.
        bottomAdContainer.removeAllViews();
    }

    public void onAnswerFinish(boolean right) {
        // The title color depends on the answer: one fixed color for right and another for wrong.
        title.setTextColor(right ? Color.parseColor("#2DA44E") : Color.parseColor("#F74A29"));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showClickAdTagView() {
        ViewUtils.show(adTag);
    }

    public void handleBottomAdShow(RewardAdLoader loader) {
        // Only calls loader.show(); the bottom container is not touched here.
        loader.show();
    }
}
