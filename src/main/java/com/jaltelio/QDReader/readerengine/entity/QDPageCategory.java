package com.jaltelio.QDReader.readerengine.entity;

/**
 * 页分类: which kind of book a page was laid out for.
 */
public enum QDPageCategory
{
    /**
     * 起点章节书
     */
    PAGE_CATEGORY_QD,
    /**
     * 本地 epub
     */
    PAGE_CATEGORY_EPUB,
    /**
     * 起点 epub
     */
    PAGE_CATEGORY_QD_EPUB
}
