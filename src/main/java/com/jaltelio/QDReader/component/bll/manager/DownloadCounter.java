/*
 * Exposes a static counter, starting at zero, through the static getCount method.
 */
package com.jaltelio.QDReader.component.bll.manager;

public class DownloadCounter {

    private static int count = 0;

    public DownloadCounter() {

    }

    public static int getCount() {

        return DownloadCounter.count;
    }
}
