package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

/**
 * Implemented by a list adapter whose items have section titles: the fast scroller's bubble
 * shows the title of the item at the scroll position.
 */
public interface SectionTitleProvider {

    String getSectionTitle(int position);
}
