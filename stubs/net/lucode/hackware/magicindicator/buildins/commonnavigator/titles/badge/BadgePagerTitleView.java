// Stand-in for MagicIndicator's BadgePagerTitleView: a title with a badge placed by its rules, dropped on selection when auto-cancel is on.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView inner;
    private View badge;
    private BadgeRule xRule = new BadgeRule(BadgeAnchor.RIGHT, 0);
    private BadgeRule yRule = new BadgeRule(BadgeAnchor.TOP, 0);
    private boolean autoCancel;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView title) {
        inner = title;
        addView((View) title, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setBadgeView(View view) {
        if (badge != null) {
            removeView(badge);
        }
        badge = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        xRule = rule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        yRule = rule;
    }

    public void setAutoCancelBadge(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badge != null) {
            // Only RIGHT and BOTTOM move the badge here, and they measure from this whole view's
            // edge; every other anchor counts as 0. MagicIndicator instead measures from the
            // matching edge of the inner title for each anchor.
            int x = (xRule.anchor == BadgeAnchor.RIGHT ? getWidth() : 0) + xRule.offset;
            int y = (yRule.anchor == BadgeAnchor.BOTTOM ? getHeight() : 0) + yRule.offset;
            badge.layout(x, y, x + badge.getMeasuredWidth(), y + badge.getMeasuredHeight());
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        inner.onSelected(index, totalCount);
        if (autoCancel) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        inner.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        inner.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        inner.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
