/*
 * Text view that shows how many rewards remain today and how many coins they give, or hides itself
 * when none remain.
 */
package com.obraren.sceneadsdk.extra_reward.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.extra_reward.data.AdModuleExcitationBean;

public class DayRewardFloatView extends AppCompatTextView {

    public DayRewardFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(AdModuleExcitationBean data) {
        // Null data or a count of zero or less both hide the view, so -1 hides it as well as 0.
        if (data == null || data.surplusTimes <= 0) {
            setVisibility(GONE);
            return;
        }
        // The format string receives the remaining times first and the coins second.
        setText(getResources().getString(R.string.idiom_day_reward, data.surplusTimes, data.coin));
        setVisibility(VISIBLE);
    }

    public void destroy() {
        clearAnimation();
    }
}
