// Stand-in for the ad network SDK under the app's ad layer: it fills each position with a plain ad made from its id (a GDT feed ad for positions in GDT / GDT_UNIFIED).
package adnet;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AdNetwork {
    public static final Set<String> UNFILLED = new HashSet<>();
    public static final Set<String> APP_ADS = new HashSet<>();
    public static final Set<String> GDT = new HashSet<>();
    public static final Set<String> GDT_UNIFIED = new HashSet<>();
    public static final Map<String, Integer> HYTECH = new HashMap<>();
    public static long splashMillis = 3000;

    public interface LoadCallback {
        void onLoad(Ad ad);

        void onError(String message);
    }

    public interface Events {
        void onShow();

        void onClick();

        void onVideoComplete();

        void onReward();

        void onClose();
    }

    private AdNetwork() {
    }

    public static void load(final String position, final LoadCallback callback) {
        post(0, () -> {
            if (UNFILLED.contains(position)) {
                callback.onError("no ad to fill position " + position);
            } else {
                callback.onLoad(new Ad(position));
            }
        });
    }

    static void post(long delay, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    public static final class Ad {
        public final String title;
        public final String description;
        public final String imageUrl = "drawable://" + android.R.drawable.ic_menu_gallery;
        public final String iconUrl = "drawable://" + android.R.drawable.sym_def_app_icon;
        public final boolean app;
        public final String packageName;
        public final GdtAd gdt;
        public final String hyResponse;

        Ad(String position) {
            title = "Ad " + position;
            description = "Placeholder ad for position " + position;
            app = APP_ADS.contains(position);
            packageName = app ? "adnet.app.p" + position : null;
            hyResponse = HYTECH.containsKey(position) ? HyAdServer.answer(position, HYTECH.get(position), app) : null;
            gdt = GDT.contains(position) || GDT_UNIFIED.contains(position) ? new GdtAd(this, GDT_UNIFIED.contains(position)) : null;
        }

        public void playVideo(final Events e) {
            post(0, e::onShow);
            post(0, () -> {
                e.onVideoComplete();
                e.onReward();
                e.onClose();
            });
        }

        public void showIn(ViewGroup container, boolean splash, final Events e) {
            TextView view = new TextView(container.getContext());
            view.setText(title + "\n" + description);
            view.setBackgroundColor(Color.LTGRAY);
            view.setOnClickListener(v -> e.onClick());
            container.removeAllViews();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    splash ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            post(0, e::onShow);
            if (splash) {
                post(splashMillis, e::onClose);
            }
        }
    }
}
