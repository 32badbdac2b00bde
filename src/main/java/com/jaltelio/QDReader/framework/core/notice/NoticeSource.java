package com.jaltelio.QDReader.framework.core.notice;

/**
 * The notice that the main screen shows once as a toast when it opens (ui.activity.ToastHelper).
 * No part of the app, its settings or its server URLs publishes such a notice, so there is never
 * one to fetch.
 */
public class NoticeSource {

    /**
     * Called off the main thread. Returns the notice text, or null when there is none.
     */
    public static String fetchNotice() {
        return null;
    }
}
