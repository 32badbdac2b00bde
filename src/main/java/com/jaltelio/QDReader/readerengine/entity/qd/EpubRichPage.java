package com.jaltelio.QDReader.readerengine.entity.qd;

import com.jaltelio.QDReader.framework.epubengine.page.EpubPageLayout;

/**
 * A page of a typeset EPUB chapter: a RichPage with the line layout it was drawn from.
 */
public class EpubRichPage extends RichPage
{
    private final EpubPageLayout layout;

    public EpubRichPage(EpubPageLayout layout)
    {
        this.layout = layout;
    }

    public EpubPageLayout getLayout()
    {
        return layout;
    }
}
