/*
 * Holds the state of one download. The constructor sets the identity fields, which then stay
 * fixed. DownloadTask fills in the length and file-name fields while it works. The public status
 * field is written by the worker running the download and also by GameDownloadManager, which reads
 * it to answer status queries and to decide whether a repeated enqueue pauses or resumes the
 * download.
 */
package com.jaltelio.QDReader.component.download;

public class DownloadInfo {
    private String title;
    private String iconUrl;
    /**
     * Bytes already on disk. prepareFile sets it from the size of an existing partial file, and
     * downloadToFile increases it by each chunk it writes.
     */
    private long downloadedLength;
    /**
     * Zero means not yet known: DownloadTask then asks the server for it, and on later runs reuses
     * the stored value instead of asking again.
     */
    private long totalLength;
    private String category;
    private String packageName;
    private String url;
    private int taskId;
    /**
     * Codes written by the download code: 0 when scheduled, 7 when queued behind more than two
     * tasks, 2 while downloading, 1 when paused, 3 on failure and 4 when the bytes are complete.
     */
    public int status = 0;
    /**
     * Stays null until prepareFile sets it to the package name plus ".apk".
     */
    private String fileName;

    public DownloadInfo(int taskId, String title,
                        String packageName, String url, String category, String iconUrl){
        this.taskId = taskId;
        this.title = title;
        this.packageName = packageName;
        this.url = url;
        this.category = category;
        this.iconUrl = iconUrl;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
