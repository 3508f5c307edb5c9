/*
 * Shell for screens with a shared title bar. onCreate sets the status bar colors, sets a common
 * layout that holds the title bar and a content frame, inflates the subclass layout from
 * layoutResID into that frame, and then calls initView. Because initView comes after the inflate,
 * subclasses can look up their own views there. titleBarOptions decides whether the bar shows and
 * what its title is, and null hides it.
 */
package com.obraren.business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.business.R;
import com.obraren.business.view.SuperCommonActionbar;

import app.lib.base.util.WindowUtil;
import app.lib.base.util.statusbar.StatusBarUtil;
import app.lib.business.titlebar.TitleBarOptions;

public abstract class BaseTitleBarActivity extends BaseLoadingActivity {

    public SuperCommonActionbar titleBar;
    public FrameLayout baseContentMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The color hooks return resource ids, which are resolved to color ints here.
        int statusBarMColor = getResources().getColor(statusBarMColor());
        int statusBarColor = getResources().getColor(statusBarColor());
        // With a translucent bar the two colors are passed as they are; otherwise the opaque main
        // color is passed twice.
        StatusBarUtil.setStatusBar(this, isNeedTranslateBar(), statusBarMColor,
                isNeedTranslateBar()?statusBarColor:statusBarMColor);
        setContentView(R.layout.activity_base_title_layout);
        WindowUtil.setFitSysWindow(this,isFitsSystemWindows());
        initBaseView();
        initView();
    }

    private void initBaseView() {
        titleBar = findViewById(R.id.base_title_bar);
        TitleBarOptions barOptions = titleBarOptions();
        if (barOptions != null) {
            titleBar.setTitleText(barOptions.title);
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // The back arrow behaves like the back button, and the listener is set even when the bar
        // is hidden.
        titleBar.getBackImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        baseContentMain = findViewById(R.id.base_fl_main);
        // backgroundColor returns a color resource id, which is applied as the content frame's
        // background.
        baseContentMain.setBackgroundResource(backgroundColor());
        // Passing baseContentMain as the root attaches the subclass layout as its child.
        View.inflate(this, layoutResID(), baseContentMain);
    }

    /**
     * 背景色，默认为白色
     */
    @ColorRes
    public int backgroundColor() {
        return R.color.color_ffffff;
    }

    /**
     * 是否能够设置titlebar title
     *
     */
    public void setTitleText(String title) {
        // Skips a null title, and also skips calls made before onCreate has looked up titleBar.
        if (this.titleBar != null & title != null) {
            titleBar.setTitleText(title);
        }
    }

    /**
     * titlebar 配置
     *
     * @return titlebar配置，null则隐藏
     */
    @Nullable
    public abstract TitleBarOptions titleBarOptions();

    /**
     * The layout resource inflated into the content frame; it must be valid when onCreate runs.
     */
    public abstract int layoutResID();

    /**
     * Called at the end of onCreate, after the subclass layout is inflated.
     */
    public abstract void initView();

    /**
     * 状态栏颜色
     */
    @ColorRes
    public int statusBarColor() {
        return R.color.color_33000000;
    }

    /**
     * 状态栏主要颜色，不透明
     */
    @ColorRes
    public int statusBarMColor() {
        return R.color.color_ffffff;
    }

    /**
     * 是否预留状态栏空间
     */
    public boolean isFitsSystemWindows(){
        // Passed to WindowUtil.setFitSysWindow in onCreate.
        return true;
    }
}
