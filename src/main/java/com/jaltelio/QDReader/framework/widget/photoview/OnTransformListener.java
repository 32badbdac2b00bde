package com.jaltelio.QDReader.framework.widget.photoview;

/**
 * Told when a SmoothPhotoView transform ends: 1 after transformIn, 2 after transformOut.
 */
public interface OnTransformListener {

    void onStateChanged(int state);
}
