package lib.app.base.device;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    @Test
    public void currentIsLastResumedAndClearedOnItsDestroy() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        tracker.onResumed(first);
        tracker.onResumed(second);
        tracker.onDestroy(first);
        assertSame(second, tracker.getCurrentActivity());
        tracker.onDestroy(second);
        assertNull(tracker.getCurrentActivity());
    }
}
