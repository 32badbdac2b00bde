/*
 * Dismiss listener for the code-entry dialog: it unregisters the SMS content observer registered
 * alongside that dialog and clears the list's loading state.
 */
package com.jaltelio.QDReader.ui.fragment.charge;

import android.content.DialogInterface;
import android.database.ContentObserver;

class ObserverDismissListener implements DialogInterface.OnDismissListener {
    final SmsChargeFragment   fragment;
    final ContentObserver     observer;

    ObserverDismissListener(SmsChargeFragment fragment, ContentObserver observer) {
        this.fragment = fragment;
        this.observer = observer;
    }

    public void onDismiss(DialogInterface dialog) {
        if (observer != null) {
            // Unregistering is skipped when the host has no content resolver; the loading state is
            // cleared either way.
            if (fragment.getHostActivity().getContentResolver() != null) {
                fragment.getHostActivity().getContentResolver().unregisterContentObserver(observer);
            }
        }
        fragment.chargeListView.hideLoading();
    }
}
