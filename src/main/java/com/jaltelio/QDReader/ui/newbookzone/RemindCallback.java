/*
 * Told the notice id and card position once a reminder request succeeds.
 */
package com.jaltelio.QDReader.ui.newbookzone;

public interface RemindCallback {
    public void onRemindSet(long noticeId, int position);
}
