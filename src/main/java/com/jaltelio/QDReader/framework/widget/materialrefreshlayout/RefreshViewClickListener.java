package com.jaltelio.QDReader.framework.widget.materialrefreshlayout;

import android.view.View;

/**
 * Called when the refresh header's view is clicked.
 */
public interface RefreshViewClickListener {

    void onClick(View view);
}
