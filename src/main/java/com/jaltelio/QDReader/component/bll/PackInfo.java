/*
 * Carries the payload of a 619 message to the main thread, where handleMessage passes its url and
 * timestamp to onSucceeded.
 */
package com.jaltelio.QDReader.component.bll;

class PackInfo {
    final BookDownloader owner;
    private long timestamp;
    private String url;

    public PackInfo(BookDownloader owner, String url, long timestamp) {
        this.owner = owner;
        this.url = "";
        this.timestamp = 0;
        this.url = url;
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return this.url;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
