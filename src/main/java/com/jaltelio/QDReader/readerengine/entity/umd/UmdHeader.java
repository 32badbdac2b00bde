package com.jaltelio.QDReader.readerengine.entity.umd;

/**
 * The header fields of a UMD file as UmdParser reads them. bookType 1 is text, 2 is comic.
 */
public class UmdHeader
{
    public byte bookType;
    public short typeSeed;
    public String title;
    public String author;
    public String year;
    public String month;
    public String day;
    public String kind;
    public String publisher;
    public String vendor;
    public int contentId;
    public byte[] coverData;
}
