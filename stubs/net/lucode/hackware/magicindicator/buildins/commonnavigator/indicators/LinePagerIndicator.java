// Stand-in for MagicIndicator's LinePagerIndicator: a rounded line under the selected title (mode 1: as wide as its text).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    /**
     * Starts at 0 here, so no line shows until it is set, whereas MagicIndicator defaults to 3 dp.
     */
    private float lineHeight;
    private float roundRadius;
    private View target;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used here, whereas MagicIndicator picks from the list by page
        // and blends between colours while scrolling.
        paint.setColor(colors[0]);
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPageSelected(View title) {
        target = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null) {
            return;
        }
        View text = target;
        while (text instanceof ViewGroup && ((ViewGroup) text).getChildCount() > 0) {
            text = ((ViewGroup) text).getChildAt(0);
        }
        float width = mode == MODE_WRAP_CONTENT && text instanceof TextView
                ? ((TextView) text).getPaint().measureText(((TextView) text).getText().toString()) : target.getWidth();
        float center = (target.getLeft() + target.getRight()) / 2f;
        canvas.drawRoundRect(center - width / 2, getHeight() - lineHeight, center + width / 2, getHeight(), roundRadius, roundRadius, paint);
    }
}
