package com.jaltelio.QDReader.framework.widget.richtext.state;

/**
 * A Point given by coordinates.
 */
public interface Position extends Point {
}
