/*
 * Holds a fixed chapter, paragraph and word index, and orders itself against any PagePosition, not
 * only another EpubPosition.
 */
package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * A PagePosition given by its three numbers.
 */
public class EpubPosition implements PagePosition {

    private final int chapter;
    private final int paragraph;
    private final int word;

    public EpubPosition(int chapter, int paragraph, int word) {
        this.chapter = chapter;
        this.paragraph = paragraph;
        this.word = word;
    }

    @Override
    public int getChapter() {
        return chapter;
    }

    @Override
    public int getParagraph() {
        return paragraph;
    }

    @Override
    public int getWord() {
        return word;
    }

    /**
     * Returns only -1, 0 or 1, found by comparing rather than subtracting, so large or negative
     * indices cannot overflow. For example, (2,5,0) against (2,3,9) gives 1 on paragraph and never
     * looks at word.
     */
    @Override
    public int compareTo(PagePosition other) {
        if (chapter != other.getChapter()) {
            return chapter < other.getChapter() ? -1 : 1;
        }
        if (paragraph != other.getParagraph()) {
            return paragraph < other.getParagraph() ? -1 : 1;
        }
        return word == other.getWord() ? 0 : (word < other.getWord() ? -1 : 1);
    }
}
