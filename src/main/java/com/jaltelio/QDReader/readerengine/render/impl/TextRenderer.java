package com.jaltelio.QDReader.readerengine.render.impl;

import android.graphics.Canvas;

import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.render.HongBaoDrawer;

import java.util.Vector;

/**
 * The renderer of a page view of a given size.
 */
public class TextRenderer extends HongBaoDrawer
{
    private final int pageWidth;
    private final int pageHeight;

    public TextRenderer(DrawStateManager setting, boolean flipMode, int pageWidth, int pageHeight)
    {
        super(setting, flipMode);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    /**
     * One page height of background per page of the scroll view.
     */
    @Override
    public void drawScrollBackground(Canvas canvas, Vector<RichPage> pages)
    {
        int count = pages == null ? 1 : Math.max(1, pages.size());
        canvas.save();
        canvas.clipRect(0, 0, pageWidth, pageHeight * count);
        drawBackground(canvas, 0);
        canvas.restore();
    }
}
