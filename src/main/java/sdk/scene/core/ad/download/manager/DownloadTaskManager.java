/*
 * Single registry of download tasks keyed by taskId and kept in insertion order. Count listeners
 * receive the full list when a new task is added or one is removed. Update listeners receive the
 * single task when an existing id is replaced. Listener lists are copied before each dispatch, so
 * a listener may unregister itself during its callback. No method here is synchronized.
 */
package sdk.scene.core.ad.download.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdk.scene.core.ad.download.bean.DownloadTask;
import sdk.scene.core.ad.download.listener.TaskCountChangeListener;

public class DownloadTaskManager {
    private static final DownloadTaskManager INS = new DownloadTaskManager();

    private final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final List<TaskCountChangeListener> countListeners = new ArrayList<>();
    private final List<TaskUpdateListener> updateListeners = new ArrayList<>();

    public interface TaskUpdateListener {
        void onTaskUpdate(DownloadTask task);
    }

    public static DownloadTaskManager getIns() {
        return INS;
    }

    public List<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    public void addTask(DownloadTask task) {
        // put returns the previous task for the id. Null means a new entry, so counts change;
        // otherwise the old object is replaced but keeps its original place in the order.
        if (tasks.put(task.getTaskId(), task) == null) {
            notifyCount();
        } else {
            for (TaskUpdateListener l : new ArrayList<>(updateListeners)) {
                l.onTaskUpdate(task);
            }
        }
    }

    public void removeTask(DownloadTask task) {
        if (tasks.remove(task.getTaskId()) != null) {
            notifyCount();
        }
    }

    public void addTaskCountChangeListener(TaskCountChangeListener listener) {
        countListeners.add(listener);
        // The new listener is called at once with the current list, even when it is empty.
        listener.onTaskCountChange(getTasks());
    }

    public void removeTaskCountChangeListener(TaskCountChangeListener listener) {
        countListeners.remove(listener);
    }

    public void addTaskUpdateListener(TaskUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeTaskUpdateListener(TaskUpdateListener listener) {
        updateListeners.remove(listener);
    }

    private void notifyCount() {
        for (TaskCountChangeListener l : new ArrayList<>(countListeners)) {
            l.onTaskCountChange(getTasks());
        }
    }
}
