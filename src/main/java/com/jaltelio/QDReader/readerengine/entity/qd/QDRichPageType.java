/*
 * Lists the kinds of laid-out page; RichPage stores one as its page type. Ordinals follow
 * declaration order, so inserting a constant shifts the ordinal of every later one and changes
 * anything that relies on ordinal() or enum ordering.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

import com.android.internal.util.Predicate;

/**
 * 页类型
 * 
 */
public enum QDRichPageType
{

    /**
     * 普通的内容章节页
     */
    PAGE_TYPE_CONTENT,
    /**
     * 正在加载
     */
    PAGE_TYPE_LOADING,
    /**
     * 试读购买
     */
    PAGE_TYPE_BUY,
    /**
     * 版权信息页
     */
    PAGE_TYPE_COPYRIGHT,
    /**
     * 加载错误
     */
    PAGE_TYPE_ERROR,
    /**
     * 全部排版类型
     */
    PAGE_TYPE_ALL,

    /**
     * 卷标题页
     */
    PAGE_TYPE_VOLUME,
    
    /**
     * 封面页
     */
    PAGE_TYPE_COVER,
    /**
     * ePub章节购买
     */
    PAGE_TYPE_QD_EPUB_BUY,
    /**
     * 正在下载
     */
    PAGE_TYPE_DOWNLOADING;

    QDRichPageType()
    {
        // 不会执行，仅保留对 Predicate 的类引用
        if (Boolean.FALSE)
        {
            System.out.println(Predicate.class);
        }
    }
}
