/*
 * Drives RewardAdLoader against AdNetwork and records each listener callback as a string in
 * events, so a test can compare the exact order of callbacks after the main looper runs. The tests
 * cover a plain load, a video show against a banner show in a given container, and a position that
 * AdNetwork refuses to fill. reset empties UNFILLED because it is static and shared by all tests.
 */
package sdk.scene.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adnet.AdNetwork;
import scene.ads.core.ad.listener.AdListener;
import scene.ads.core.sdk.BannerAdConfig;

@RunWith(RobolectricTestRunner.class)
public class RewardAdLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final AdListener recorder = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Records whether onAdLoaded ran on the main looper, so a call from any other thread
            // gives a different string and fails the list comparison.
            events.add(Looper.myLooper() == Looper.getMainLooper() ? "loaded" : "loaded off main");
        }

        @Override
        public void onAdFailed(String message) {
            events.add("failed " + message);
        }

        @Override
        public void onAdShowed() {
            events.add("shown");
        }

        @Override
        public void onVideoFinish() {
            events.add("finished");
        }

        @Override
        public void onRewardFinish() {
            events.add("reward");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };

    @After
    public void reset() {
        AdNetwork.UNFILLED.clear();
    }

    @Test
    public void loadAnswersLaterOnMainThreadWithNativeAd() {
        RewardAdLoader loader = new RewardAdLoader(activity, "33");
        loader.setAdListener(recorder);
        loader.load();
        // Nothing may arrive synchronously, because AdNetwork.load only posts its answer and the
        // list stays empty until the looper is idled.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events);
        // AdNetwork.Ad builds "Ad 33" and "Placeholder ad for position 33" from the id; only the
        // presence of the id is checked.
        assertTrue(loader.getNativeADData().getTitle().contains("33"));
        assertTrue(loader.getNativeADData().getDescription().contains("33"));
        assertEquals(1, loader.getNativeADData().getImageUrlList().size());
    }

    @Test
    public void showReportsVideoThenBannerInItsContainer() {
        // This constructor takes the position, a BannerAdConfig (null here) and the listener. With
        // no config, show must play a video: playVideo posts onShow and then one task firing
        // complete, reward and close, which gives the five events in this order.
        RewardAdLoader video = new RewardAdLoader(activity, "69", null, recorder);
        video.load();
        shadowOf(Looper.getMainLooper()).idle();
        video.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown", "finished", "reward", "closed"), events);

        events.clear();
        // With a banner container set, show must go through showIn: it replaces the container's
        // children with one TextView and, since splash is false, posts only onShow, hence two
        // events and one child.
        BannerAdConfig config = new BannerAdConfig();
        config.setBannerContainer(new FrameLayout(activity));
        RewardAdLoader banner = new RewardAdLoader(activity, "91", config, recorder);
        banner.load();
        shadowOf(Looper.getMainLooper()).idle();
        banner.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown"), events);
        assertEquals(1, config.getBannerContainer().getChildCount());
    }

    @Test
    public void unfilledPositionFailsWithMessage() {
        // A position in UNFILLED makes AdNetwork call onError with a message naming the position,
        // so exactly one failed event is expected and no loaded event.
        AdNetwork.UNFILLED.add("253");
        RewardAdLoader loader = new RewardAdLoader(activity, "253", null, recorder);
        loader.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // Only a non-empty message is required, not its exact wording.
        assertTrue(events.get(0).startsWith("failed ") && events.get(0).length() > "failed ".length());
    }
}
