/*
 * Checks that positions listed in AdNetwork's GDT sets come back from RewardAdLoader as GDT native
 * ads, and that registering views drives show and click counts both in the loader's listener and
 * on the wrapped GdtAd. Each test first puts its position into the static sets of AdNetwork. It
 * then calls load(), which runs the main looper so the posted load answer arrives, and works on
 * the returned ad. tearDown empties those sets because they are static and would otherwise carry
 * into later tests.
 */
package sdk.scene.core.ad.data.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.ad.data.result.GDTNativeAd;
import com.obraren.sceneadsdk.ad.data.result.GDTNativeAd2;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import adnet.AdNetwork;
import adnet.GdtAd;
import scene.ads.core.ad.listener.AdListener;
import sdk.scene.internal.core.RewardAdLoader;

@RunWith(RobolectricTestRunner.class)
public class GdtNativeAdTest {
    /**
     * Bumped only by the listener set in load(); JUnit makes a new instance for each test, so both
     * start at zero.
     */
    private int showed, clicked;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        AdNetwork.GDT.clear();
        AdNetwork.GDT_UNIFIED.clear();
        AdNetwork.APP_ADS.clear();
    }

    private BaseNativeAd<?> load(String position) {
        RewardAdLoader loader = new RewardAdLoader(activity, position);
        loader.setAdListener(new AdListener() {
            @Override
            public void onAdShowed() {
                showed++;
            }

            @Override
            public void onAdClicked() {
                clicked++;
            }
        });
        loader.load();
        // AdNetwork.load only posts its answer to the main looper, so getNativeADData has nothing
        // to return until the looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        return loader.getNativeADData();
    }

    @Test
    public void legacyAdReportsExposureOnRegisterAndHandsClicksToTheAd() {
        // A position in GDT but not GDT_UNIFIED gets a GdtAd with unified false, which must be
        // wrapped as GDTNativeAd.
        AdNetwork.GDT.add("301");
        BaseNativeAd<?> ad = load("301");
        assertTrue(ad instanceof GDTNativeAd);
        assertEquals("Ad 301", ad.getTitle());
        assertEquals("Placeholder ad for position 301", ad.getDescription());
        // The image list must be exactly the single getImgUrl value of the wrapped GdtAd.
        assertEquals(Collections.singletonList(((GdtAd) ad.adData).getImgUrl()), ad.getImageUrlList());
        // Position 301 is not in APP_ADS, so AdNetwork.Ad's app flag is false.
        assertFalse(ad.isIsApp());
        assertEquals("GDT", ad.getSourceType());

        View click = new View(activity);
        // For this ad, registration alone must count one show and one GdtAd exposure, with no
        // looper idle in between, unlike the unified case below.
        ad.registerView(new FrameLayout(activity), click);
        assertEquals(1, showed);
        assertEquals(1, ((GdtAd) ad.adData).exposures);
        click.performClick();
        assertEquals(1, clicked);
        assertEquals(1, ((GdtAd) ad.adData).clicks);
    }

    @Test
    public void unifiedAdBindsInAContainerAndReleasesOnUnregister() {
        // GDT_UNIFIED makes the GdtAd unified, and APP_ADS sets the app flag that isIsApp must
        // report as true.
        AdNetwork.GDT_UNIFIED.add("302");
        AdNetwork.APP_ADS.add("302");
        BaseNativeAd<?> ad = load("302");
        assertTrue(ad instanceof GDTNativeAd2);
        assertTrue(ad.isIsApp());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        View click = new View(activity);
        ad.registerView(container, click);
        // Registration must wrap the ad in a NativeAdContainer added as the container's first
        // child.
        assertTrue(container.getChildAt(0) instanceof NativeAdContainer);
        // GdtAd.bindAdToView posts its exposure to the main looper, so no show is counted until
        // the idle below; it also needs a listener and an ad not yet destroyed.
        assertEquals(0, showed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, showed);
        click.performClick();
        assertEquals(1, clicked);

        ad.unRegisterView();
        // After unRegisterView the GdtAd must be destroyed; its click handler then skips counting,
        // so clicked stays at 1.
        assertTrue(((GdtAd) ad.adData).destroyed);
        click.performClick();
        assertEquals(1, clicked);
    }
}
