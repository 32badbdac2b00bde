package com.jaltelio.QDReader.readerengine.entity.qd;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.epubengine.entity.EpubBookInfo;

/**
 * A RichPage that also holds the book info it was built for. The info is stored as the reference
 * passed in.
 */
public class BookPage extends RichPage
{

    protected EpubBookInfo bookInfo;

    public BookPage(EpubBookInfo bookInfo)
    {
        this.bookInfo = bookInfo;
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }

    public EpubBookInfo getBookInfo()
    {
        return bookInfo;
    }

}
