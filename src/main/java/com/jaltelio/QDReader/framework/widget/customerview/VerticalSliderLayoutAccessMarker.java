package com.jaltelio.QDReader.framework.widget.customerview;

/**
 * Marks the package-private constructor of SliderGestureListener as VerticalSliderLayout's own; it
 * is never instantiated.
 */
class VerticalSliderLayoutAccessMarker {}
