/*
 * Names three process-name suffixes as string constants and gathers all three into one shared
 * mutable set, filled by an anonymous HashSet subclass's instance initializer.
 */
package com.obraren.sceneadsdk.global;

import java.util.HashSet;
import java.util.Set;

public interface IProcess {
    interface ProcessNames {
        /**
         * 下载服务进程
         */
        String DOWNLOAD = "filedownloader";

        /**
         * 远程服务进程
         */
        String REMOTE = "remote";

        /**
         * 监控服务进程
         */
        String MONITOR = "monitor";
    }

    /**
     * 完成初始化的进程
     */
    Set<String> DONE_INIT_PROCESS = new HashSet<String>() {{
        add(ProcessNames.DOWNLOAD);
        add(ProcessNames.REMOTE);
        add(ProcessNames.MONITOR);
    }};
}
