/*
 * An action bar drawn over page content that starts transparent and fades in as the page scrolls.
 * The host calls setCoveredActionBarCallBack, then updateCoveredActionBarInfo with a JSON object
 * that sets visibility, title, colours, background and a status bar mode, then changeAlpha with
 * each scroll offset. The mode decides whether alpha changes are reported to the callback as
 * status bar updates, switching at 0.6.
 */
package com.obraren.business.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obraren.business.R;

import app.shared.base.util.DensityUtils;
import sdk.scene.core.app.AppContextHolder;
import lib.app.base.device.DeviceUtil;
import sdk.scene.core.util.ViewUtils;

import org.json.JSONObject;

/**
 * @description: 覆盖式的ActionBar
 */
public class CommonCoveredActionBar extends FrameLayout {

    /**
     * 内容布局
     */
    public RelativeLayout contentLayout;
    /**
     * 背景图片
     */
    public ImageView bgImage;
    /**
     * view状态栏
     */
    public View statusBarView;
    /**
     * view标题
     */
    public TextView titleView;
    /**
     * view返回键
     */
    public ImageView backButton;
    /**
     * 菜单容器
     */
    public LinearLayout menuContainer;
    /**
     * 状态栏是否透明
     */
    public boolean statusBarTranslate;
    /**
     * 是否用适应状态栏样式
     */
    public boolean adaptiveTranslate;
    /**
     * 透明度变化point
     */
    public int alphaHeight;
    /**
     * 状态栏加ActionBar的高度
     */
    public int actionBarHeight;
    /**
     * 当前透明度
     */
    public float alpha;
    /**
     * ActionBarCallback
     */
    public ActionBarCallback callback;

    public CommonCoveredActionBar(@NonNull Context context) {
        this(context, null);
    }

    public CommonCoveredActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCoveredActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.business_common_covered_actionbar_layout, this);

        initViews();
    }

    private void initViews() {
        contentLayout = findViewById(R.id.rl_content);
        bgImage = findViewById(R.id.iv_bg);
        statusBarView = findViewById(R.id.view_status_bar);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        menuContainer = findViewById(R.id.ll_menu_container);
        DeviceUtil.setFadeStatusBarHeight(AppContextHolder.getApplicationContext(), statusBarView);

        setAlpha(0f);
        // Default fade distance in pixels, kept until updateCoveredActionBarInfo supplies a
        // positive one.
        alphaHeight = 200;
        // Status bar plus bar height; it sizes the background image and is subtracted from the
        // JSON fade distance.
        actionBarHeight = DeviceUtil.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.business_common_actionbar_height);
    }

    /**
     * 改变透明度
     *
     * @param scrollY
     */
    public void changeAlpha(int scrollY) {
        // Linear fade: with the default 200, scrollY 100 gives 0.5 and scrollY 200 gives 1.0; the
        // ratio is not clamped here.
        this.alpha = (float) scrollY / alphaHeight;

        setAlpha(this.alpha);
        handleAlphaChange(this.alpha);
    }

    /**
     * 根据当前透明度以及状态栏模式来更新状态栏显示状态
     *
     * @param fraction 透明度
     */
    private void handleAlphaChange(float fraction) {
        // Only adaptive modes report scrolling, and callback must be set by then. Mode 1 sends
        // true at alpha 0.3 and false at 0.8; mode 3 sends the reverse.
        if (adaptiveTranslate) {
            if (statusBarTranslate) {
                if (fraction > 0.6f) {
                    this.callback.updateStatusBarTranslate(true);
                } else {
                    this.callback.updateStatusBarTranslate(false);
                }
            } else {
                if (fraction > 0.6f) {
                    this.callback.updateStatusBarTranslate(false);
                } else {
                    this.callback.updateStatusBarTranslate(true);
                }
            }
        }
    }

    /**
     * 应用状态栏模式
     */
    private void applyStatusBarMode(int statusBarMode) {
        // Modes set statusBarTranslate, darkFont and adaptiveTranslate as: 2 false, true, false; 3
        // true, true, true; 4 true, false, false; 1 and unknown values false, false, true.
        boolean darkFont = false;
        switch (statusBarMode) {
            case 2:
                statusBarTranslate = false;
                darkFont = true;
                adaptiveTranslate = false;
                break;
            case 3:
                statusBarTranslate = true;
                darkFont = true;
                adaptiveTranslate = true;
                break;
            case 4:
                statusBarTranslate = true;
                darkFont = false;
                adaptiveTranslate = false;
                break;
            case 1:
            default:
                statusBarTranslate = false;
                darkFont = false;
                adaptiveTranslate = true;
                break;
        }
        // The initial state sent is the inverse of statusBarTranslate, which for adaptive modes
        // matches what handleAlphaChange sends at alpha 0.
        this.callback.updateStatusBarTranslate(!statusBarTranslate);

        // darkFont picks a white title; otherwise color_222222 is used.
        setTitleColor(darkFont ? Color.WHITE : getResources().getColor(R.color.color_222222));

        // 如果返回键处在显示状态，需要改变它的图标
        if (backButton.getVisibility() == VISIBLE) {
            // Visibility is checked at the moment the mode is applied, so a back button shown
            // later with showBackBtn keeps whatever icon it already had.
            backButton.setImageResource(darkFont ? R.drawable.business_common_action_bar_back : R.drawable.business_common_back_icon);
        }
    }

    private void hideBackButton() {
        ViewUtils.hideView(backButton);
    }

    public void showBackBtn() {
        ViewUtils.showView(backButton);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * 设置标题颜色
     *
     * @param color
     */
    private void setTitleColor(int color) {
        titleView.setTextColor(color);
    }


    /**
     * 设置背景色
     *
     * @param backColor
     */
    private void setActionBarBackgroundColor(int backColor) {
        contentLayout.setBackgroundColor(backColor);
    }

    /**
     * 设置背景图片
     *
     * @param backgroundUrl
     */
    private void setActionBarBackgroundDrawable(String backgroundUrl) {
        // The image is sized to the full status bar plus bar height before loading.
        bgImage.getLayoutParams().height = actionBarHeight;
        Glide.with(getContext()).load(backgroundUrl).into(bgImage);
        bgImage.setVisibility(VISIBLE);
    }

    public LinearLayout getMenuContainer() {
        return menuContainer;
    }

    public interface ActionBarCallback {
        /**
         * 设置隐藏
         */
        void gone(int visibility);

        /**
         * 设置显示
         */
        void visible(int visibility);

        /**
         * 更新状态栏的透明与否
         *
         * @param statusBarTranslate
         */
        void updateStatusBarTranslate(boolean statusBarTranslate);
    }

    /**
     * 设置点击事件
     *
     * @param closeClickListener
     */
    public void setCloseClickListener(OnClickListener closeClickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(closeClickListener);
        }
    }

    /**
     * Call this before updateCoveredActionBarInfo with showType 1 or 2 and before adaptive
     * scrolling, since those paths use callback without checking it.
     */
    public void setCoveredActionBarCallBack(String title, ActionBarCallback callback) {
        setTitle(title);
        this.callback = callback;
    }

    public void updateCoveredActionBarInfo(JSONObject jsonObject) {

        // Missing keys fall back to: showType 0 (hidden), empty title and URL, titleColor 0
        // meaning keep the current colour, white background, mode 1 and alphaHeight 0.
        int showType = jsonObject.optInt("showType");
        String title = jsonObject.optString("title");
        int titleColor = jsonObject.optInt("titleColor", 0);
        int bgColor = jsonObject.optInt("bgColor", Color.WHITE);
        String bgUrl = jsonObject.optString("bgUrl");
        int statusBarMode = jsonObject.optInt("bgColorStyle", 1);
        int height = DensityUtils.dip2px(jsonObject.optInt("alphaHeight", 0));

        // The JSON alphaHeight is in dp, converted to px, and the bar height is subtracted: 900 px
        // minus a 250 px bar gives a 650 px fade. A result of zero or less keeps the previous
        // value.
        if (height - actionBarHeight > 0) {
            alphaHeight = height - actionBarHeight;
        }

        switch (showType) {
            // Shown: callback.visible receives GONE, this bar appears and the status bar mode is
            // applied.
            case 1:
                this.callback.visible(GONE);
                setVisibility(VISIBLE);
                applyStatusBarMode(statusBarMode);
                break;
            case 2:
                // Hidden: callback.gone receives VISIBLE and the mode is not applied; type 0 and
                // unknown types only hide this bar.
                this.callback.gone(VISIBLE);
                setVisibility(GONE);
                break;
            case 0:
            default:
                setVisibility(GONE);
                break;
        }

        setTitle(title);

        // Applied after applyStatusBarMode so an explicit colour overrides the one the mode chose.
        if (titleColor != 0) {
            setTitleColor(titleColor);
        }

        if (TextUtils.isEmpty(bgUrl)) {
            setActionBarBackgroundColor(bgColor);
        } else {
            setActionBarBackgroundDrawable(bgUrl);
        }
    }

    public void updateStatusBarTranslate(){
        // Re-sends the status bar state for the alpha from the last changeAlpha call, without
        // changing the bar's appearance.
        handleAlphaChange(alpha);
    }

}
