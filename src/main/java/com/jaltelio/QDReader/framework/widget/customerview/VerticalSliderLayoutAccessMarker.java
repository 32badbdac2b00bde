package com.jaltelio.QDReader.framework.widget.customerview;

/**
 * Empty class with no members; it holds no state or behavior.
 */
class VerticalSliderLayoutAccessMarker {}
