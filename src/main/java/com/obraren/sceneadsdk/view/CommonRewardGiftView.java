/*
 * Gift icon overlay that stays hidden until openGiftAnimation plays. The icon grows from nothing
 * to 1.2 times its size, then fades out; after that the view hides and the listener is told.
 */
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obraren.sceneadsdk.R;

public class CommonRewardGiftView extends FrameLayout {

    public interface GiftAnimListener {
        void onEnd();
    }

    private final ImageView gift;

    public CommonRewardGiftView(Context context) {
        super(context);
        gift = new ImageView(context);
        gift.setImageResource(R.drawable.idiom_gift);
        int size = getResources().getDimensionPixelSize(R.dimen.idiom_gift_size);
        addView(gift, new LayoutParams(size, size, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void openGiftAnimation(GiftAnimListener listener) {
        setVisibility(VISIBLE);
        // Scale and alpha are reset on every call, so a repeat starts from a tiny, opaque icon
        // rather than the faded end state.
        gift.setScaleX(0f);
        gift.setScaleY(0f);
        gift.setAlpha(1f);
        // A 500 ms grow, then a 300 ms fade, chained through end actions, so onEnd fires about 800
        // ms after the call.
        gift.animate().scaleX(1.2f).scaleY(1.2f).setDuration(500).withEndAction(() ->
                gift.animate().alpha(0f).setDuration(300).withEndAction(() -> {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onEnd();
                    }
                }));
    }
}
