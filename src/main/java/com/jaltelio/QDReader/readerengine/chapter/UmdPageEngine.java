package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.content.MmapContentProvider;
import com.jaltelio.QDReader.readerengine.entity.progress.ReadProgress;
import com.jaltelio.QDReader.readerengine.entity.umd.UmdParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Page controller for a local UMD file. UmdParser reads the file; its text blocks are inflated and
 * written once as a UTF-8 text file in the cache directory, which is then paged as a TXT book.
 * The chapters are the UMD's own chapter titles and offsets.
 */
public class UmdPageEngine extends TxtPageEngine
{
    private final File textFile;

    public UmdPageEngine(Context context, ShelfBookItem bookInfo, int pageWidth, int pageHeight)
    {
        super(context, bookInfo, pageWidth, pageHeight);
        this.textFile = new File(context.getCacheDir(), "umd_" + bookInfo.bookId + ".txt");
        ShelfBookItem text = new ShelfBookItem();
        text.bookId = bookInfo.bookId;
        text.bookName = bookInfo.bookName;
        text.filePath = this.textFile.getAbsolutePath();
        this.provider = new MmapContentProvider(text);
        this.contentProvider = this.provider;
        this.provider.setListener(new TxtStateListener());
    }

    @Override
    public void loadCurrent()
    {
        super.loadCurrent();
        this.chapters = new ArrayList<ReadProgress>();
    }

    /**
     * Decodes the UMD on a worker thread, then maps the text on the main thread; a file that
     * fails to parse is reported as a missing file by the provider.
     */
    @Override
    public void restoreLocation()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    decode();
                }
                catch (Exception e)
                {
                    Logger.exception(e);
                    UmdPageEngine.this.textFile.delete();
                }
                // the pages are laid out and shown on the main thread, as for a TXT book
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        UmdPageEngine.this.provider.setChapterStarts(chapterStarts());
                        UmdPageEngine.this.provider.setActive(true);
                    }
                });
            }
        }.start();
    }

    /**
     * Writes the inflated text and fills the chapter list. A UMD chapter offset counts bytes of
     * its UTF-16 text, so offset / 2 is the character index.
     */
    void decode() throws Exception
    {
        UmdParser parser = new UmdParser(this.bookInfo.filePath);
        parser.parse();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parser.blocks.size(); i++)
        {
            byte[] block = parser.readBlock(i);
            if (block.length > 0)
            {
                text.append(new String(block, "UTF-16BE").replace('\u2029', '\n'));
            }
        }
        String content = text.toString();
        ArrayList<ReadProgress> list = new ArrayList<ReadProgress>();
        int count = parser.offsets == null ? 0 : Math.min(parser.offsets.length, parser.chapters.size());
        for (int i = 0; i < count; i++)
        {
            int index = Math.min(content.length(), Math.max(0, parser.offsets[i] / 2));
            ReadProgress chapter = new ReadProgress();
            chapter.bookId = this.bookInfo.bookId;
            chapter.chapterId = i;
            chapter.chapterName = parser.chapters.get(i);
            chapter.position = content.substring(0, index).getBytes("UTF-8").length;
            list.add(chapter);
        }
        if (!this.textFile.exists())
        {
            FileOutputStream out = new FileOutputStream(this.textFile);
            try
            {
                out.write(content.getBytes("UTF-8"));
            }
            finally
            {
                out.close();
            }
        }
        this.chapters = list;
    }
}
