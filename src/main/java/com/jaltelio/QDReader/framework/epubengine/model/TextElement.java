package com.jaltelio.QDReader.framework.epubengine.model;

/**
 * One element of a laid-out EPUB paragraph (a word, a space, an image, a style change).
 */
public abstract class TextElement {
}
