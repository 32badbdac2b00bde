package com.jaltelio.QDReader.framework.widget.customerview;

/**
 * Called when a VerticalSliderLayout's content has been slid down out of sight, so its page
 * should close. It may be called on several frames of the same slide.
 */
public interface SliderCallback {

    void onClose();
}
