package com.jaltelio.QDReader.readerengine.entity.chapter;

/**
 * One page of a ChapterContent: the key it is looked up by and its text.
 */
public class ChapterPage
{
    public String key;
    public String text;

    public ChapterPage(String key, String text)
    {
        this.key = key;
        this.text = text;
    }
}
