package com.ixlefen.download.lib;

/**
 * Where downloads are saved and who reports them: pid and plat go with every visit report.
 * A null saveDir means the directory handed to the task manager, under external storage.
 */
public class DownloadConfig {
    public final String saveDir;
    public final String pid;
    public final int plat;

    public DownloadConfig(String saveDir, String pid, int plat) {
        this.saveDir = saveDir;
        this.pid = pid;
        this.plat = plat;
    }
}
