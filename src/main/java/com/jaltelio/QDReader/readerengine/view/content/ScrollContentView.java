/*
 * Scroll-mode content view that keeps QDBaseContentView's setup and release and draws text by
 * passing the page width and TTS flag to the renderer, with false as the last argument.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

public class ScrollContentView extends QDBaseContentView {

    public ScrollContentView(Context context, int pageWidth, int pageHeight, DrawStateManager drawStateManager) {
        super(context, pageWidth, pageHeight, drawStateManager);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void drawText(Canvas canvas) {
        renderer.draw(canvas, pageWidth, ttsStarted, false);
    }

    @Override
    public void release() {
        super.release();
    }
}
