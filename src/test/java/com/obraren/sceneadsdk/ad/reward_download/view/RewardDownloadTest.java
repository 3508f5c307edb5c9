package com.obraren.sceneadsdk.ad.reward_download.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obraren.sceneadsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdk.scene.core.ad.download.bean.DownloadTask;
import sdk.scene.core.ad.download.manager.DownloadTaskManager;
import sdk.scene.core.app.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class RewardDownloadTest {
    private final DownloadTaskManager manager = DownloadTaskManager.getIns();

    @After
    public void tearDown() {
        for (DownloadTask t : manager.getTasks()) {
            manager.removeTask(t);
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static String row(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString();
    }

    @Test
    public void floatButtonOpensSortedTaskListAndGiveUpRemovesOne() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardDownloadTaskFloatView floatView = new RewardDownloadTaskFloatView(activity);
        activity.setContentView(floatView);
        assertEquals(View.GONE, floatView.getVisibility());

        manager.addTask(new DownloadTask("t1", "com.b", "B", null, 1));
        manager.addTask(new DownloadTask("t2", "com.a", "A", null, 1));
        manager.addTask(new DownloadTask("t3", "com.c", "C", null, 0));
        manager.removeTask(new DownloadTask("t3", "com.c", "C", null, 0));
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals("2", floatView.tipView.getText().toString());

        tap(floatView.findViewById(R.id.float_icon_container));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskDialog);
        RecyclerView list = dialog.findViewById(R.id.task_list);
        assertEquals("A", row(list, 0));
        assertEquals("B", row(list, 1));

        manager.addTask(new DownloadTask("t1", "com.b", "B", null, -2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", row(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.install_btn).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.get_reward_btn).getVisibility());

        list.getChildAt(0).findViewById(R.id.close_btn).performClick();
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertTrue(giveUp instanceof GiveUpTaskDialog);
        giveUp.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getTasks().size());
        assertEquals(1, list.getChildCount());
        assertEquals("A", row(list, 0));
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals("1", floatView.tipView.getText().toString());
    }
}
