package com.jaltelio.QDReader.framework.widget.richtext.state;

/**
 * A place in the editor's layout.
 */
public interface Point {
}
