/*
 * Callback that SuspendPanelLayout calls with the clicked button and its index 0, 1 or 2.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.view.View;

public interface OnSuspendPanelClickListener {
    public void onPanelClick(View view, int index);
}
