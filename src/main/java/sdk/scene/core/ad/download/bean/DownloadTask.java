/*
 * Value record for one download, keyed by taskId in DownloadTaskManager. Every field but status is
 * fixed at construction, and status has no setter here. A changed task therefore arrives as a new
 * object with the same id.
 */
package sdk.scene.core.ad.download.bean;

public class DownloadTask {
    private final String taskId;
    private final String packageName;
    private final String appName;
    private final String appIcon;
    private int status;

    public DownloadTask(String taskId, String packageName, String appName, String appIcon, int status) {
        this.taskId = taskId;
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public int getStatus() {
        return status;
    }
}
