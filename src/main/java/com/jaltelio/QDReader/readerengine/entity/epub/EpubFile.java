package com.jaltelio.QDReader.readerengine.entity.epub;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.chapter.ChapterPage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import format.epub.common.book.BookEPub;
import format.epub.common.model.EpubData;
import format.epub.common.model.NavPoint;

/**
 * A local EPUB opened for reading: one page entry per spine document (key: its zip entry, text:
 * its title), the cover entry, and streams of the entries. basePath is the directory of the
 * package file inside the zip; resource paths of the chapters are relative to it. A file that
 * cannot be read has no pages.
 */
public class EpubFile
{
    public String basePath = "";
    public String coverEntry;
    private final BookEPub book;
    private final ArrayList<ChapterPage> pages = new ArrayList<ChapterPage>();

    public EpubFile(String path)
    {
        this.book = new BookEPub(path);
        try
        {
            EpubData data = EpubData.parseToc(this.book);
            String opf = this.book.getOpfPath();
            this.basePath = opf.lastIndexOf('/') < 0 ? "" : opf.substring(0, opf.lastIndexOf('/') + 1);
            this.coverEntry = data.cover;
            for (NavPoint point : data.toc.getChildren())
            {
                String title = point.getTitle();
                if (title.length() == 0)
                {
                    title = point.content.substring(point.content.lastIndexOf('/') + 1);
                }
                this.pages.add(new ChapterPage(point.content, title));
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }

    public ArrayList<ChapterPage> getPages()
    {
        return this.pages;
    }

    /**
     * The XHTML of the spine document with this key; null when it cannot be read.
     */
    public String getPageTitle(String key)
    {
        try
        {
            byte[] data = this.book.readEntry(key);
            return data == null ? null : new String(data, "UTF-8");
        }
        catch (Exception e)
        {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * A stream of the zip entry name; null when it is missing or name is null.
     */
    public InputStream openEntry(String name)
    {
        try
        {
            byte[] data = name == null ? null : this.book.readEntry(name);
            return data == null ? null : new ByteArrayInputStream(data);
        }
        catch (Exception e)
        {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * A stream of a resource given relative to basePath.
     */
    public InputStream openStream(String path)
    {
        return openEntry(this.basePath + path);
    }
}
