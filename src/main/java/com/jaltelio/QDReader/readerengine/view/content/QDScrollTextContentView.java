/*
 * Draws several pages stacked in one view for scroll mode. The background is drawn across the
 * whole page list, then each non-null page is loaded into the shared renderer and drawn in turn.
 * setPageItems must be called before any text is drawn; without a list, the text step draws
 * nothing.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

public class QDScrollTextContentView extends QDBaseContentView {
    public QDScrollTextContentView(Context context, int Width, int Height, DrawStateManager readerSetting) {
        super(context, Width, Height, readerSetting);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        renderer.drawScrollBackground(canvas, pageItems);
    }

    @Override
    protected void drawText(Canvas canvas) {
        // Both guards return quietly, leaving only the background from drawContent.
        if (readerSetting == null || pageItems == null)
            return;
        for (int i=0;i<pageItems.size();i++){
            drawPage(canvas, pageItems.get(i));
        }
    }

    private void drawPage(Canvas canvas, RichPage pagerItem){
        if (pagerItem != null) {
            // The renderer holds one current page, so it is reset before each draw. After the loop
            // it is left on the last page.
            renderer.setPageItem(pagerItem);
            renderer.draw(canvas, pageWidth, false, true);
        }
    }
}
