package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

import com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.indicator.DefaultIndicator;

/**
 * The default look of a FastScroller: DefaultIndicator's handle and bubble.
 */
public class FastScrollViewProvider extends DefaultIndicator {
}
