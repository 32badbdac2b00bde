/*
 * Paged-mode content view whose text step has the shared renderer draw the current page's chapter
 * name with the chapter paint, at the page's height and width.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

public class TextContentView extends QDBaseContentView {
    public TextContentView(Context context, int Width, int Height, DrawStateManager readerSetting) {
        super(context, Width, Height, readerSetting);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void drawText(Canvas canvas) {
        // With no page set yet, an empty chapter name is passed instead of null.
        String chapterName = pagerItem == null ? "" : pagerItem.getChapterName();
        //绘制字块
        renderer.drawChapterName(canvas, chapterName, pageHeight, pageWidth, readerSetting.getChapterPaint());
    }

    @Override
    public void release() {

    }
}
