/*
 * Pairs an EPUB book-info object with a page built from that object's page layout, and keeps the
 * info for later lookup. The argument must not be null, because the superclass call reads its
 * layout first.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import com.android.internal.util.Predicate;
import format.epub.view.EpubBookInfo;

public class BookPage extends EpubRichPage
{

    protected EpubBookInfo bookInfo;

    public BookPage(EpubBookInfo bookInfo)
    {
        super(bookInfo.getPageLayout());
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
