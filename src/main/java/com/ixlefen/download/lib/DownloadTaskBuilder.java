/*
 * Fills one DownloadTask through chained setters, and build returns that same instance. The config
 * is not set here, so setConfig must still be called before submit reports anything.
 */
package com.ixlefen.download.lib;

public class DownloadTaskBuilder {
    private final DownloadTask task = new DownloadTask();

    public DownloadTaskBuilder setType(int type) {
        task.type = type;
        return this;
    }

    public DownloadTaskBuilder setObjectId(int objectId) {
        task.objectId = objectId;
        return this;
    }

    public DownloadTaskBuilder setPackageName(String packageName) {
        task.packageName = packageName;
        return this;
    }

    public DownloadTaskBuilder setUserId(long userId) {
        task.userId = userId;
        return this;
    }

    public DownloadTask build() {
        return task;
    }
}
