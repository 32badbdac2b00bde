package com.jaltelio.QDReader.framework.widget.customerview;

/**
 * Called by WaveView for each sample point of each frame, with the top wave's height there.
 */
public interface WaveAnimationListener {

    void onWaveAnimation(float y);
}
