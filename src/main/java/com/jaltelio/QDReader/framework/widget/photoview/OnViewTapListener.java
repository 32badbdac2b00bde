package com.jaltelio.QDReader.framework.widget.photoview;

import android.view.View;

/**
 * Told of a single tap on a view handled by PhotoViewAttacher, at view coordinates x, y.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
