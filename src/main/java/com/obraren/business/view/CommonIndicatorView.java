/*
 * A dot page indicator whose selected dot is wider and animates into place. setIndicatorViewPager
 * reads the dot count from a ViewPager's adapter and forwards page selections to setCurPage, which
 * records the previous page and restarts a single animator. Each animation frame grows the new dot
 * from DOT_WIDTH to SELECTED_WIDTH, shrinks the previous one by the same amount and cross-fades
 * both colours, and onDraw lays the dots out from these fields.
 */
package com.obraren.business.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.shared.base.util.DensityUtils;

import java.lang.ref.SoftReference;

public class CommonIndicatorView extends View implements ValueAnimator.AnimatorUpdateListener {

    public static final int UNSELECTED_COLOR = 0x99FF4259;
    public static final int SELECTED_COLOR = 0xFFD43C33;

    /**
     * 动画时长
     */
    public static final int ANIMATION_DURATION = 400;
    /**
     * 圆宽度
     */
    public static final int SELECTED_WIDTH = DensityUtils.dip2px(10.0F);
    public static final int DOT_WIDTH = DensityUtils.dip2px(5.0F);
    public static final int DOT_HEIGHT = DensityUtils.dip2px(5.0F);
    /**
     * 两个圆之间间隔
     */
    public int dotSpacing = DensityUtils.dip2px(6.0F);

    /**
     * -1 means no page is selected yet; the first setCurPage then sets lastPage to -1, so no dot
     * shrinks.
     */
    public int currentPage = -1;
    /**
     * Width of the selected dot during animation; the previous dot's width is DOT_WIDTH +
     * SELECTED_WIDTH - selectedWidth, so the two widths always sum to the same value.
     */
    public float selectedWidth = SELECTED_WIDTH;

    /**
     * 上一次选中的圆点
     */
    public int lastPage;
    /**
     * 视图数量
     */
    public int count;
    /**
     * 画笔
     */
    public Paint paint;
    /**
     * 矩形
     */
    public RectF rect;
    /**
     * 选中的颜色
     */
    public int selectedColor;
    /**
     * 未选中的颜色
     */
    public int unselectedColor;
    /**
     * 颜色变化
     */
    public ArgbEvaluator colorEvaluator;
    /**
     * 动画
     */
    public ValueAnimator animator;
    /**
     * viewPager
     */
    public ViewPager viewPager;

    public OnPageChangeListener pageChangeListener;

    public CommonIndicatorView(Context context) {
        this(context, null);
    }

    public CommonIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        rect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // rgb颜色变化的一个计算
        colorEvaluator = new ArgbEvaluator();
    }

    private void startAnimation() {
        if (animator == null) {
            // Created on first use and reused; the animated value is the selected dot's width in
            // pixels.
            animator = ObjectAnimator.ofFloat(DOT_WIDTH, SELECTED_WIDTH);
            animator.addUpdateListener(this);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            // 恒速
        }
        if (animator.isRunning()) {
            // 取消
            animator.cancel();
        }
        // Restarting from the beginning means a quick second page change starts its transition
        // from DOT_WIDTH instead of blending from the interrupted one.
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        selectedWidth = (float) animation.getAnimatedValue();
        // Same fraction both ways: at 0.25 the new dot is a quarter of the way to SELECTED_COLOR
        // and the previous dot a quarter of the way back to UNSELECTED_COLOR.
        selectedColor = (int) colorEvaluator.evaluate(animation.getAnimatedFraction(), UNSELECTED_COLOR, SELECTED_COLOR);
        unselectedColor = (int) colorEvaluator.evaluate(animation.getAnimatedFraction(), SELECTED_COLOR, UNSELECTED_COLOR);

        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 只有一个数据的时候不进行绘制
        if (count == 1) {
            return;
        }
        canvas.save();
        // Dots are drawn in a space shifted by padding, and each dot advances the canvas by its
        // width plus dotSpacing.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int i = 0; i < count; i++) {
            // 如果为当前选中的
            if (i == currentPage) {
                if (i != 0) {
                    // When the selection wraps from the first page to the last, the canvas is
                    // reset and the selected dot is right-aligned against the right padding
                    // instead of following the shrinking first dot.
                    if (lastPage == 0 && currentPage == count - 1) {
                        canvas.restore();
                        canvas.save();
                        canvas.translate(getWidth() - getPaddingRight() - selectedWidth,
                                0);
                    } else {
                        // Moving forward, the gap before the selected dot includes the shrinking
                        // width of the previous dot; moving backward it is a plain dot width,
                        // since the shrinking dot lies after it.
                        float offset = (currentPage > lastPage) ?
                                (dotSpacing + DOT_WIDTH + SELECTED_WIDTH - selectedWidth)
                                : (DOT_WIDTH + dotSpacing);
                        canvas.translate(offset, 0);
                    }

                }
                rect.set(0, 0, selectedWidth, DOT_HEIGHT);
                paint.setColor(selectedColor);

                canvas.drawRoundRect(rect, DOT_WIDTH / 2, DOT_WIDTH / 2, paint);
                canvas.translate(dotSpacing + selectedWidth, 0);
            } else {
                canvas.save();
                float dotWidth;
                if (i == lastPage) {
                    dotWidth = DOT_WIDTH + SELECTED_WIDTH - selectedWidth;
                } else {
                    dotWidth = DOT_WIDTH;
                }

                rect.set(0, 0, dotWidth, DOT_HEIGHT);
                paint.setColor(i == lastPage ? unselectedColor : UNSELECTED_COLOR);
                canvas.drawRoundRect(rect, DOT_WIDTH / 2, DOT_WIDTH / 2, paint);
                canvas.restore();
                // No advance is made when the next dot is the selected one, because its branch
                // applies its own offset. For example, with currentPage 2, dot 1 does not
                // translate and dot 2 moves by the offset above.
                if ((i + 1) % count != currentPage) {
                    canvas.translate(i % count == lastPage ? dotWidth + dotSpacing : dotSpacing + DOT_WIDTH,
                            0);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingHor = getPaddingLeft() + getPaddingRight();
        int paddingVert = getPaddingBottom() + getPaddingTop();
        // Width fits one selected dot plus count - 1 plain dots and gaps: with 5 dots that is 10 +
        // 4*5 + 4*6 = 54 dp plus padding. The width spec is not consulted; only the height is
        // resolved against its spec.
        int desiredWidth = SELECTED_WIDTH + DOT_WIDTH * (count - 1) + dotSpacing * (count - 1) + paddingHor;
        int desiredHeight = DOT_HEIGHT + paddingVert;

        int measureHeight = View.resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
        setMeasuredDimension(desiredWidth, measureHeight);
    }

    /**
     * 析构方法
     */

    public void destroy() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * 设置数量
     *
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public int getCount() {
        return count;
    }

    /**
     * 设置当前指示的View的index
     *
     * @param index
     */
    public void setCurPage(int index) {
        // Repeating the current page is ignored, so no animation restarts.
        if (currentPage == index) {
            return;
        }
        lastPage = currentPage;
        currentPage = index;
        startAnimation();
    }

    /**
     * 设置绑定的ViewPager
     */
    public void setIndicatorViewPager(ViewPager viewPager) {
        // The previous pager is unhooked first, so passing null or a pager without an adapter
        // leaves no pager driving this view.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        } else {
            this.viewPager = viewPager;
            if (pageChangeListener == null) {
                pageChangeListener = new OnPageChangeListener(this);
            }
            viewPager.addOnPageChangeListener(pageChangeListener);
            // 设置数据
            setupWithAdapter(adapter);
        }
    }

    private void setupWithAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();

        setCount(count);

        if (viewPager != null && count > 0) {
            int currentItem = viewPager.getCurrentItem();
            // The current item is selected only when it is within the adapter's count.
            if (currentItem < count) {
                setCurPage(currentItem);
            }
        }
    }

    public static class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * A soft reference, so the pager's listener list does not by itself keep the indicator
         * reachable; once it is cleared, page selections are ignored.
         */
        public SoftReference<CommonIndicatorView> mIndicatorView;

        public OnPageChangeListener(CommonIndicatorView indicator) {
            mIndicatorView = new SoftReference<>(indicator);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            CommonIndicatorView indicatorView = mIndicatorView != null ? mIndicatorView.get() : null;
            if (indicatorView != null) {
                indicatorView.setCurPage(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
