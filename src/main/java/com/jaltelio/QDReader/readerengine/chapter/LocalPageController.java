package com.jaltelio.QDReader.readerengine.chapter;

import android.content.Context;

import com.jaltelio.QDReader.component.entity.BookInfo5;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;

/**
 * Base of the local-file controllers (TXT, UMD, local EPUB): the page on screen is always a text,
 * loading or error page, never a buy, copyright, volume or downloading page.
 */
public abstract class LocalPageController extends ReaderController
{
    RichPage currentPage;

    public LocalPageController(Context context, BookInfo5 bookInfo, int pageWidth, int pageHeight)
    {
        super(context, bookInfo, pageWidth, pageHeight);
    }

    @Override
    public String getNextTtsTag(boolean keepIndex)
    {
        return this.currentPage == null ? null : getPageText();
    }

    @Override
    public String getPageText()
    {
        StringBuilder text = new StringBuilder();
        if (this.currentPage != null)
        {
            for (PageElement element : this.currentPage.getElements())
            {
                text.append(element.getText());
            }
        }
        return text.toString();
    }

    @Override
    public boolean isLoadingPage()
    {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_LOADING;
    }

    @Override
    public boolean isBuyPage()
    {
        return false;
    }

    @Override
    public boolean isCopyrightPage()
    {
        return false;
    }

    @Override
    public boolean isVolumePage()
    {
        return false;
    }

    @Override
    public boolean isContentPage()
    {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT;
    }

    @Override
    public boolean isErrorPage()
    {
        return this.currentPage != null && this.currentPage.getPageType() == QDRichPageType.PAGE_TYPE_ERROR;
    }

    @Override
    public boolean isDownloadingPage()
    {
        return false;
    }
}
