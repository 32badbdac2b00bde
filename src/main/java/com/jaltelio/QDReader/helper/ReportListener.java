/*
 * Callback that ReportHelper calls when its reason dialog is dismissed.
 */
package com.jaltelio.QDReader.helper;

public interface ReportListener {
    public void onFinished();
}
