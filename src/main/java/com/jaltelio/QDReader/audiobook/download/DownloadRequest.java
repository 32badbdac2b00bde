package com.jaltelio.QDReader.audiobook.download;

import android.net.Uri;

import com.jaltelio.QDReader.audiobook.SongInfo;

/**
 * One audio chapter to download: from the source address into the destination folder, under the
 * chapter's id as file name. Setters return the request so it can be built in one chain.
 */
public class DownloadRequest {

    /** Order in the downloader's queue: higher first. */
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final Uri uri;
    private Uri destinationUri;
    private Priority priority = Priority.NORMAL;
    private SongInfo songInfo;
    private DownloadPolicy downloadPolicy;
    private DownloadStatusListener statusListener;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public DownloadRequest setDestinationUri(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public Uri getDestinationUri() {
        return destinationUri;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public DownloadRequest setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
        return this;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public DownloadRequest setDownloadPolicy(DownloadPolicy downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
        return this;
    }

    public DownloadPolicy getDownloadPolicy() {
        return downloadPolicy;
    }

    public DownloadRequest setStatusListener(DownloadStatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public DownloadStatusListener getStatusListener() {
        return statusListener;
    }
}
