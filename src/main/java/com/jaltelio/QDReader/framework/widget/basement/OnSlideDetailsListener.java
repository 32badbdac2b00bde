package com.jaltelio.QDReader.framework.widget.basement;

/**
 * Told when a ScrollBasementLayout has settled on the other floor.
 */
public interface OnSlideDetailsListener {

    void onTargetChanged(ScrollBasementLayout.CurrentTargetIndex targetIndex);
}
