/*
 * On a successful status result, opens the activity's comment editor at the start of the payload
 * given at construction; a failed result does nothing.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.component.payload.TimedPayload;

import org.json.JSONObject;

class ReaderCommentEditCallback
        implements StatusCallback {

    /**
     * Only the start of this payload is used; the JSON data from the result is ignored.
     */
    final TimedPayload task;

    final QDReaderActivity activity;

    ReaderCommentEditCallback(QDReaderActivity activity, TimedPayload payloadTask) {
        this.activity = activity;
        task = payloadTask;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onResult(boolean success, JSONObject data) {
        if (success) {
            activity.openCommentEdit(task.getStart());
        }
    }
}
