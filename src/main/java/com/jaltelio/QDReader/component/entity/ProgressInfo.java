/*
 * Mutable holder for a progress display: a progress value against a total, a title and subtitle,
 * and an integer status. Each is reached through plain getters and setters. Nothing here keeps
 * progress within total or computes a ratio, and total starts at 0, so a caller dividing by it
 * must check first.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class ProgressInfo {
    private int progress;
    private int total;
    private String title;
    private String subtitle;
    private int status;

    public ProgressInfo() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
