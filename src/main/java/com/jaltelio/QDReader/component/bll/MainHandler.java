/*
 * A Handler bound to the main looper, so the messages BookDownloader sends from pool threads are
 * handled on the UI thread.
 */
package com.jaltelio.QDReader.component.bll;

import android.os.Handler;
import android.os.Looper;

class MainHandler extends Handler {
    final BookDownloader owner;

    public MainHandler(BookDownloader owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }
}
