package com.jaltelio.QDReader.readerengine.entity.epub;

/**
 * One block of an EPUB chapter in reading order: a paragraph of text, or (type TYPE_IMAGE) an
 * image whose path is relative to the book's base path. The image's size, decode sample size and
 * the lines it takes are filled in once it is measured.
 */
public class ContentElement
{
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    public int type;
    public String text = "";
    public String path;
    public int width;
    public int height;
    public int sampleSize = 1;
    public int lineCount;
    public boolean measured;

    public ContentElement(int type, String text, String path)
    {
        this.type = type;
        this.text = text == null ? "" : text;
        this.path = path;
    }
}
