/*
 * Plays a Lottie animation fetched from a URL and loops it forever. The failure listener is set
 * before the load starts, so a failed fetch is logged together with its URL.
 */
package shared.business.core.utils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import sdk.scene.core.log.Logger;

public class LottieLoader {

    public static void loadImageJson(LottieAnimationView view, String url) {
        view.setFailureListener(e -> Logger.error("LottieLoader", url, e));
        view.setAnimationFromUrl(url);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }
}
