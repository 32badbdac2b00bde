package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapDecoder;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.entity.qd.BookInfo;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;
import com.jaltelio.QDReader.readerengine.render.CopyRightRenderer;

/**
 * 封面
 */
public class CoverContentView extends QDBaseContentView {
    /**
     * Built in initPaint, so it is non-null whenever this view was made through its constructor.
     */
    private CopyRightRenderer coverRenderer;
    private Paint paint;
    private Bitmap coverBitmap;
    /**
     * Private copy owned by this view; drawing uses it instead of the supplied bitmap.
     */
    private Bitmap coverCopy;

    public CoverContentView(Context context, int Width, int Height, DrawStateManager readerSetting) {
        super(context, Width, Height, readerSetting);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        paint = readerSetting.getSubtitlePaint();
        // This runs inside the superclass constructor, after pageWidth, pageHeight and
        // readerSetting are assigned, so the renderer gets the final page size.
        coverRenderer = new CopyRightRenderer(getContext(), pageWidth, pageHeight, paint, readerSetting);
    }

    @Override
    protected void drawText(Canvas canvas) {
        if (coverRenderer != null) {
            // Colors are read again on every draw, so a theme change in readerSetting shows on the
            // next redraw.
            coverRenderer.setColors(readerSetting.getTextColor(), readerSetting.getFooterColor());
        }
        boolean isPort = QDReaderUserSetting.getInstance().getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
        Bitmap bitmap = null;
        try {
            if (coverBitmap != null) {
                // A copy is made only when none exists or the existing one was recycled. Otherwise
                // the same copy is reused.
                if (coverCopy == null || coverCopy.isRecycled()) {
                    coverCopy = coverBitmap.copy(Bitmap.Config.RGB_565, false);
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        if (coverCopy != null && !coverCopy.isRecycled()) {
            bitmap = coverCopy;
        } else {
            try {
                // Reached when there is no cover or copying failed. If decoding runs out of
                // memory, bitmap stays null and nothing is drawn.
                bitmap = BitmapDecoder.decodeResource(getResources(), "CoverDefault", DrawableIds.defaultcover);
            } catch (OutOfMemoryError e) {
                Logger.exception(e);
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // Failures in the renderer are logged, and the rest of the draw pass continues.
                coverRenderer.drawCover(canvas, bitmap, isPort);
            } catch (Exception | OutOfMemoryError e) {
                Logger.exception(e);
            }
        }
    }

    public void setCopyRightItem(BookInfo bookInfo) {
        if (bookInfo != null) {
            // A null bookInfo is ignored and leaves any earlier item in the renderer.
            coverRenderer.setCopyRightItem(bookInfo);
        }
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    @Override
    public void release() {
        // Only the internal copy is recycled here. The bitmap passed to setCoverBitmap is not
        // recycled.
        recycleBitmap(coverCopy);
        super.release();
    }
}
