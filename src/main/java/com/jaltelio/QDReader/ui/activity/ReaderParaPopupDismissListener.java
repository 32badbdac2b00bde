/*
 * When the paragraph popup is dismissed, hides the system UI again on the activity's decor view.
 */
package com.jaltelio.QDReader.ui.activity;

import android.widget.PopupWindow;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.AnimationHelper;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;

class ReaderParaPopupDismissListener implements PopupWindow.OnDismissListener {
    final QDReaderActivity activity;

    ReaderParaPopupDismissListener(QDReaderActivity activity) {
        this.activity = activity;
        // never taken; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onDismiss() {
        // Only in scroll mode on a device that ScreenUtil does not report as full screen;
        // otherwise dismissal leaves the system UI as it is.
        if ((activity.isScrollMode()) && (!ScreenUtil.isFullScreenDevice())) {
            AnimationHelper.hideSystemUI(this.activity.getWindow().getDecorView());
        }
    }
}
