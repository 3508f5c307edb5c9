/*
 * Callback interface that receives a list of download tasks through its single method.
 */
package sdk.scene.core.ad.download.listener;

import java.util.List;

import sdk.scene.core.ad.download.bean.DownloadTask;

public interface TaskCountChangeListener {
    void onTaskCountChange(List<DownloadTask> taskList);
}
