package com.jaltelio.QDReader.readerengine.view.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Auto-scroll view: the next page is uncovered from the top down over the current page, down to
 * the offset height the reader advances. Drags do not turn pages here; any tap shows the menu.
 */
public class CurlFlipView extends PageView {
    private int offsetHeight;
    private final Paint linePaint = new Paint();

    public CurlFlipView(Context context, int width, int height) {
        super(context, width, height);
        linePaint.setColor(0x66000000);
        linePaint.setStrokeWidth(2);
        setWillNotDraw(false);
    }

    @Override
    public void rebuildChildViews() {
        super.rebuildChildViews();
        nextContainer.bringToFront();
        setOffsetHeight(offsetHeight);
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    /**
     * Shows the next page from the top to height; 0 hides it.
     */
    public void setOffsetHeight(int height) {
        this.offsetHeight = height;
        if (nextContainer != null) {
            nextContainer.setVisibility(height > 0 ? View.VISIBLE : View.INVISIBLE);
            nextContainer.setClipBounds(new Rect(0, 0, pageWidth, height));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offsetHeight > 0) {
            canvas.drawLine(0, offsetHeight, pageWidth, offsetHeight, linePaint);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    protected void onTapZone(int zone) {
        if (flipListener != null) {
            flipListener.showMenu();
        }
    }
}
