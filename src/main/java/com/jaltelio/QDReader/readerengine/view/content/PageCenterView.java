/*
 * Draws one icon through HongBaoDrawer, placed by the right and top margins inside a region, and
 * records the centre of the rectangle the drawer returns. setRegion stores the region and asks for
 * a redraw. getCenterX and getCenterY then report the centre from the latest draw that returned a
 * rectangle, or 0 before any such draw.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.render.HongBaoDrawer;

/**
 * 中心点
 */
public class PageCenterView extends View {
    private boolean visible = true;
    private HongBaoDrawer renderer;
    private int pageIndex;
    private float marginTop;
    private float marginRight;
    /**
     * Set only through setRegion, which also triggers a redraw.
     */
    private int regionX, regionY;
    /**
     * Written only during drawing, so they lag one draw behind any change to the margins or
     * region.
     */
    private int centerX, centerY;

    public PageCenterView(Context context, int PageIndex, DrawStateManager readerSetting) {
        super(context);
        this.pageIndex = PageIndex;
        this.renderer = new HongBaoDrawer(readerSetting, false);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCenterMark(canvas);
    }

    //绘制中心点
    private void drawCenterMark(Canvas canvas) {
        if (visible) {
            // Both margins are truncated to whole pixels before they are passed on.
            Rect rect = renderer.drawHongBaoIcon(canvas, pageIndex, (int) marginRight, (int) marginTop, regionX, regionY);
            // When the drawer returns null, the centre from the previous draw is kept.
            if (rect != null) {
                centerX = rect.centerX();
                centerY = rect.centerY();
            }
        }
    }

    public void setRegion(int x, int y) {
        this.regionX = x;
        this.regionY = y;
        // The margin setters do not invalidate, so set the margins before calling setRegion, or
        // they take effect only on a later redraw.
        invalidate();
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }
}
