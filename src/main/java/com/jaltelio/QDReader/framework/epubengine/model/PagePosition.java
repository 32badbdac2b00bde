package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * A place in an EPUB book: chapter, paragraph within it, word within that. Positions order by
 * chapter, then paragraph, then word.
 */
public interface PagePosition extends Comparable<PagePosition> {

    int getChapter();

    int getParagraph();

    int getWord();
}
