package com.ixlefen.download.lib;

import com.ixlefen.download.lib.request.VisitTracker;

/**
 * One offered package: submit() reports the download to the offer server, the install calls
 * report the install as it starts and ends. Nothing is reported without a config.
 */
public class DownloadTask {
    public static final int TYPE_INSTALL_START = 2;
    public static final int TYPE_INSTALL_SUCCESS = 3;

    protected int type;
    protected int objectId;
    protected String packageName;
    protected long userId;
    protected DownloadConfig config;

    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    public void submit() {
        report(type);
    }

    public void onInstallStart() {
        report(TYPE_INSTALL_START);
    }

    public void onInstallSuccess() {
        report(TYPE_INSTALL_SUCCESS);
    }

    private void report(int visitType) {
        if (config != null) {
            VisitTracker.reportVisit(config.pid, config.plat, visitType, objectId, userId);
        }
    }
}
