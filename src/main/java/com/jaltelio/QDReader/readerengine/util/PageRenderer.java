/*
 * Draws a decorated page onto a Canvas in a fixed order. First come a double rectangular frame, a
 * small icon and a centered label near the top. Next, each element of the page given to setChapter
 * is drawn at its per-character positions. On full-screen pages a right-aligned subtitle with a
 * short rule follows. Vertical and horizontal modes share this order but place the icon and label
 * at different heights, and only the vertical mode may add the centered brand text with its side
 * rules and diamonds. One Paint from the draw state is restyled by each step, and lineHeight
 * carries the font height from drawLine to the subtitle placement after the loop.
 */
package com.jaltelio.QDReader.readerengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapCache;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.entity.qd.PageElement;
import com.jaltelio.QDReader.readerengine.entity.qd.PageLayout;
import com.jaltelio.QDReader.readerengine.entity.qd.RichPage;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

import java.util.ArrayList;
import java.util.Arrays;

public class PageRenderer {
    private Context context;
    private DrawStateManager readerSetting;
    /**
     * Page to draw; both layout methods return without drawing while this is null, so setChapter
     * must be called first.
     */
    private RichPage chapter;
    /**
     * Paint obtained from getHeaderPaint and restyled by every draw step (size, color, alpha,
     * bold, style), so each step sets what it needs before drawing.
     */
    private Paint paint;
    /**
     * Font height of the last regular-weight line drawn; it keeps its previous value (0 at first)
     * when only bold lines have been drawn.
     */
    private float lineHeight;
    /**
     * True only on API level 15, where text is drawn one char at a time instead of with
     * drawPosText.
     */
    private boolean legacyDrawing;

    public PageRenderer(Context context, DrawStateManager readerSetting) {
        this.context = context;
        this.readerSetting = readerSetting;
        this.paint = readerSetting.getHeaderPaint();
        this.legacyDrawing = Build.VERSION.SDK_INT == 15;
        // never runs; only references Predicate
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void drawContent(Canvas canvas, boolean isVertical, boolean isFullPage) {
        if (isVertical) {
            drawVerticalChapter(canvas, isFullPage);
        } else {
            drawHorizontalChapter(canvas, isFullPage);
        }
    }

    private void drawVerticalChapter(Canvas canvas, boolean isFullPage) {
        RichPage page = chapter;
        if (page == null) {
            return;
        }
        // Decorations are drawn before the lines, so the text lands on top of the frame.
        drawFrame(canvas);

        drawVolumeIcon(canvas);
        drawSubtitle(canvas);

        ArrayList<PageElement> elements = chapter.getElements();
        if (elements != null && elements.size() > 0) {
            float offsetX = 0;
            // The y of the last line in the list; null entries are skipped.
            float lastLineY = 0;
            for (int i = 0; i < elements.size(); i++) {
                PageElement element = elements.get(i);
                if (element == null) {
                    continue;
                }
                lastLineY = element.getLineSpacing();
                PageLayout layout = element.getLayout();
                if (layout != null) {
                    // reassigns the layout's own offsets
                    layout.setCharOffsets(layout.getCharOffsets());
                }

                // With isFullPage the element's scale value becomes the y passed to drawLine,
                // otherwise its line spacing; drawLine uses this value only in the full-width
                // case.
                if (isFullPage) {
                    offsetX = element.getScale();
                } else {
                    offsetX = element.getLineSpacing();
                }

                // A failure on one element is logged and the loop continues with the next one.
                try {
                    drawLine(element, canvas, offsetX, i, isFullPage);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            if (chapter.isFullScreen()) {
                if (chapter != null && !TextUtils.isEmpty(chapter.getSubtitle())) {
                    paint.setTextSize(dpToPx(17));
                    paint.setColor(readerSetting.getTextColor());
                    float textWidth = ToastHelper.measureTextWidth(paint, chapter.getSubtitle());
                    // Right-aligned with a 50dp margin: at 3x density on a 1080px-wide screen with
                    // a 300px-wide subtitle, startX = 1080 - 150 - 300 = 630.
                    float startX = readerSetting.getScreenWidth() - dpToPx(50) - textWidth;
                    // lineHeight comes from the last regular-weight line drawn in the loop, so the
                    // baseline falls one line height plus 10dp below lastLineY.
                    float baseline = lastLineY + lineHeight + dpToPx(10);
                    canvas.drawText(chapter.getSubtitle(), startX, baseline, paint);

                    // The shared paint keeps this stroke width for later steps; the rule itself is
                    // drawn with its own Paint.
                    paint.setStrokeWidth(dpToPx(1));
                    Paint linePaint = new Paint();
                    linePaint.setColor(readerSetting.getTextColor());
                    linePaint.setStrokeWidth(dpToPx(1));
                    // A 30dp rule ending 5dp left of the subtitle, 5dp above its baseline.
                    canvas.drawLine(startX - dpToPx(35), baseline - dpToPx(5), startX - dpToPx(5), baseline - dpToPx(5), linePaint);
                }

                // Computed even when there is no subtitle; the mark is drawn only if more than
                // 65dp remain below it. At 3x with screen height 1920, lastLineY 1500 and
                // lineHeight 60, brandTop = 1500 + 60 + 30 - 15 = 1575, leaving 345px > 195px, so
                // it is drawn.
                float brandTop = lastLineY + lineHeight + dpToPx(10) - dpToPx(5);
                if ((readerSetting.getScreenHeight() - brandTop) > dpToPx(65)) {
                    drawBrandMark(canvas);
                }
            }
        }
    }

    /**
     * Draws the page label centered horizontally at 16dp; a null or empty label is drawn as an
     * empty string.
     */
    private void drawSubtitle(Canvas canvas) {
        paint.setTextSize(dpToPx(16));
        paint.setColor(readerSetting.getTextColor());
        String labelText = chapter.getLabel();
        if (TextUtils.isEmpty(labelText)) {
            labelText = "";
        } else {
            labelText = chapter.getLabel();
        }

        float labelWidth = ToastHelper.measureTextWidth(paint, labelText);
        float fontHeight = ToastHelper.getFontHeight(paint);
        float startX = (readerSetting.getScreenWidth() - labelWidth) / 2f;
        // The baseline sits one font height below the icon's 92dp bottom plus a 20dp gap; at 3x
        // with a 50px font height, baseY = 50 + 276 + 60 = 386.
        float baseY = fontHeight + (dpToPx(92) + dpToPx(20));
        canvas.drawText(labelText, startX, baseY, paint);
    }

    /**
     * Scales the cached icon into a 12dp square centered horizontally, from 80dp to 92dp below the
     * top; nothing is drawn if the bitmap is null or recycled.
     */
    private void drawVolumeIcon(Canvas canvas) {
        Bitmap bmp = loadCachedBitmap(DrawableIds.v688_ic_volume);
        if (bmp != null && !bmp.isRecycled()) {
            Rect destRect = new Rect(readerSetting.getScreenWidth() / 2 - (int) dpToPx(6), (int) dpToPx(80), readerSetting.getScreenWidth() / 2 + (int) dpToPx(6), (int) dpToPx(92));
            Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            canvas.drawBitmap(bmp, srcRect, destRect, null);
        }
    }

    /**
     * Draws the brand text centered 50dp above the bottom edge at alpha 0x66 (102 of 255, 40%),
     * with a 20dp rule and a small diamond on each side.
     */
    private void drawBrandMark(Canvas canvas) {
        paint.setTextSize(dpToPx(12));
        paint.setColor(readerSetting.getTextColor());
        paint.setAlpha(0x66);
        String brandText = "\u58a8\u6d77\u9605\u89c8";
        if (readerSetting.isEffectEnabled()) {
            brandText = readerSetting.getEffectHelper().convert(brandText);
        }
        // Width is measured on the unconverted string even when the effect converted brandText, so
        // centering and the side decorations follow the original text's width.
        float textWidth = ToastHelper.measureTextWidth(paint, "\u58a8\u6d77\u9605\u89c8");
        float startX = (readerSetting.getScreenWidth() - textWidth) / 2f;
        float y = readerSetting.getScreenHeight() - dpToPx(50);
        canvas.drawText(brandText, startX, y, paint);

        // The rules run from 40dp to 20dp outside the text on each side, 5dp above the baseline.
        Paint linePaint = new Paint();
        linePaint.setColor(readerSetting.getTextColor());
        linePaint.setAlpha(0x66);
        linePaint.setStrokeWidth(dpToPx(1));
        canvas.drawLine(startX - dpToPx(40), y - dpToPx(5), startX - dpToPx(20), y - dpToPx(5), linePaint);
        canvas.drawLine(startX + textWidth + dpToPx(20), y - dpToPx(5), startX + textWidth + dpToPx(40), y - dpToPx(5), linePaint);

        // left diamond
        paint.setColor(readerSetting.getTextColor());
        paint.setAlpha(0x66);
        // FILL stays set on the shared paint after this method returns.
        paint.setStyle(Paint.Style.FILL);
        // Four points form a diamond 5dp wide and 5dp tall, centered 13.5dp left of the text at
        // the rules' height, in the gap between the left rule and the text.
        Path leftTri = new Path();
        leftTri.moveTo(startX - dpToPx(16), y - dpToPx(5));
        leftTri.lineTo(startX - dpToPx(13.5f), y - dpToPx(5) + dpToPx(2.5f));
        leftTri.lineTo(startX - dpToPx(11), y - dpToPx(5));
        leftTri.lineTo(startX - dpToPx(13.5f), y - dpToPx(5) - dpToPx(2.5f));
        leftTri.lineTo(startX - dpToPx(16), y - dpToPx(5));
        canvas.drawPath(leftTri, paint);

        // Mirror of the left diamond: its points run from 10dp to 15dp right of the text's end,
        // inside the gap before the right rule starts at 20dp.
        Path rightTri = new Path();
        rightTri.moveTo(startX + textWidth + dpToPx(20) - dpToPx(10), y - dpToPx(5));
        rightTri.lineTo(startX + textWidth + dpToPx(20) - dpToPx(7.5f), y - dpToPx(5) + dpToPx(2.5f));
        rightTri.lineTo(startX + textWidth + dpToPx(20) - dpToPx(5), y - dpToPx(5));
        rightTri.lineTo(startX + textWidth + dpToPx(20) - dpToPx(7.5f), y - dpToPx(5) - dpToPx(2.5f));
        rightTri.lineTo(startX + textWidth + dpToPx(20) - dpToPx(10), y - dpToPx(5));
        canvas.drawPath(rightTri, paint);
    }

    /**
     * Uses a local Paint so the stroke style does not touch the shared paint. One rectangle is
     * inset 10dp horizontally and 14dp vertically, the other 14dp and 10dp, so their edges cross
     * near each corner; alpha 100 of 255 keeps the frame faint.
     */
    private void drawFrame(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.2f);
        paint.setColor(readerSetting.getTextColor());
        paint.setAlpha(100);

        Rect outer = new Rect((int) dpToPx(10), (int) dpToPx(14), readerSetting.getScreenWidth() - (int) dpToPx(10), readerSetting.getScreenHeight() - (int) dpToPx(14));
        Rect inner = new Rect((int) dpToPx(14), (int) dpToPx(10), readerSetting.getScreenWidth() - (int) dpToPx(14), readerSetting.getScreenHeight() - (int) dpToPx(10));
        canvas.drawRect(outer, paint);
        canvas.drawRect(inner, paint);
    }

    /**
     * Same sequence as drawVerticalChapter with the icon and label 30dp higher and no brand mark;
     * isHorizontal plays the role isFullPage has there.
     */
    private void drawHorizontalChapter(Canvas canvas, boolean isHorizontal) {
        if (chapter == null) {
            return;
        }
        drawFrame(canvas);
        drawHorizontalVolumeIcon(canvas);
        drawHorizontalSubtitle(canvas);

        ArrayList<PageElement> elements = chapter.getElements();
        if (elements != null && elements.size() > 0) {
            float posX = 0;
            float lastY = 0;
            for (int i = 0; i < elements.size(); i++) {
                PageElement element = elements.get(i);
                if (element == null) {
                    continue;
                }
                lastY = element.getLineSpacing();
                PageLayout layout = element.getLayout();
                if (layout != null) {
                    layout.setCharOffsets(layout.getCharOffsets());
                }

                if (isHorizontal) {
                    posX = element.getScale();
                } else {
                    posX = element.getLineSpacing();
                }

                try {
                    drawLine(element, canvas, posX, i, isHorizontal);
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            // The subtitle is drawn only on full-screen pages with a non-empty subtitle, placed as
            // in the vertical layout.
            if (chapter.isFullScreen() && chapter != null && !TextUtils.isEmpty(chapter.getSubtitle())) {
                paint.setTextSize(dpToPx(17));
                paint.setColor(readerSetting.getTextColor());
                float textWidth = ToastHelper.measureTextWidth(paint, chapter.getSubtitle());
                float startX = readerSetting.getScreenWidth() - dpToPx(50) - textWidth;
                float baseline = lastY + lineHeight + dpToPx(10);
                canvas.drawText(chapter.getSubtitle(), startX, baseline, paint);

                paint.setStrokeWidth(dpToPx(1));
                Paint linePaint = new Paint();
                linePaint.setColor(readerSetting.getTextColor());
                linePaint.setStrokeWidth(dpToPx(1));
                canvas.drawLine(startX - dpToPx(35), baseline - dpToPx(5), startX - dpToPx(5), baseline - dpToPx(5), linePaint);
            }
        }
    }

    private void drawHorizontalVolumeIcon(Canvas canvas) {
        Bitmap bmp = loadCachedBitmap(DrawableIds.v688_ic_volume);
        if (bmp != null && !bmp.isRecycled()) {
            // Same 12dp icon as the vertical version, placed from 50dp to 62dp below the top.
            Rect destRect = new Rect(readerSetting.getScreenWidth() / 2 - (int) dpToPx(6), (int) dpToPx(50), readerSetting.getScreenWidth() / 2 + (int) dpToPx(6), (int) dpToPx(62));
            Rect srcRect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            canvas.drawBitmap(bmp, srcRect, destRect, null);
        }
    }

    private void drawHorizontalSubtitle(Canvas canvas) {
        paint.setTextSize(dpToPx(16));
        paint.setColor(readerSetting.getTextColor());
        String labelText = chapter.getLabel();
        if (TextUtils.isEmpty(labelText)) {
            labelText = "";
        } else {
            labelText = chapter.getLabel();
        }
        float labelWidth = ToastHelper.measureTextWidth(paint, labelText);
        float textHeight = ToastHelper.getFontHeight(paint);
        float x = (readerSetting.getScreenWidth() - labelWidth) / 2f;
        // One font height below the icon's 62dp bottom plus a 20dp gap, matching the higher icon.
        float baseY = textHeight + (dpToPx(62) + dpToPx(20));
        canvas.drawText(labelText, x, baseY, paint);
    }

    public float dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

    /**
     * Styles the shared paint for the element (27dp fake-bold for bold elements, 18dp regular
     * otherwise) and draws its text at the layout's per-character positions; an element without a
     * layout draws nothing.
     */
    private void drawLine(PageElement element, Canvas canvas, float y, int index, boolean isFullWidth) {
        String text;
        if (readerSetting.isEffectEnabled()) {
            text = readerSetting.getEffectHelper().convert(element.getText());
        } else {
            text = element.getText();
        }

        if (element.isBold()) {
            paint.setTextSize(DensityUtil.dp2px(27));
            paint.setColor(readerSetting.getTextColor());
            paint.setFakeBoldText(true);
        } else {
            paint.setTextSize(DensityUtil.dp2px(18));
            paint.setColor(readerSetting.getTextColor());
            paint.setFakeBoldText(false);
            // Only regular-weight lines update lineHeight, which the callers later use to place
            // the subtitle.
            lineHeight = ToastHelper.getFontHeight(paint);
        }

        String drawText = text;
        PageLayout layout = element.getLayout();
        if (layout != null) {
            float[] offsets = layout.getCharOffsets();
            // Offsets are x,y pairs; in full-width mode a copy has every y replaced, so the whole
            // line sits on one baseline and the layout's own array stays unchanged. Example:
            // {10,40,30,41} with y 100 becomes {10,100,30,100}.
            if (isFullWidth) {
                float[] adjusted = Arrays.copyOf(offsets, offsets.length);
                for (int i = 0; i < adjusted.length / 2; i++) {
                    adjusted[i * 2 + 1] = y;
                }
                drawTextPositions(canvas, paint, drawText, y, adjusted);
            } else {
                // Here the layout's own y values are used and the y argument has no effect.
                drawTextPositions(canvas, paint, drawText, y, offsets);
            }
        }
    }

    /**
     * Empty text is skipped, and positions must hold one x,y pair per char; any exception from
     * drawing is logged instead of thrown.
     */
    private void drawTextPositions(Canvas canvas, Paint paint, String text, float y, float[] positions) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (legacyDrawing) {
                drawCharsAt(canvas, paint, text.toCharArray(), text.length(), 0, positions);
            } else {
                canvas.drawPosText(text, positions, paint);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Draws count chars one at a time starting at offset; char i takes its position from
     * positions[2i] and positions[2i+1], indexed from i rather than offset + i.
     */
    private void drawCharsAt(Canvas canvas, Paint paint, char[] characters, int count, int offset, float[] positions) {
        for (int i = 0; i < count; i++) {
            int idx = i;
            canvas.drawText(characters, offset + idx, 1, positions[idx * 2], positions[idx * 2 + 1], paint);
        }
    }

    public void setChapter(RichPage chapter) {
        this.chapter = chapter;
    }

    /**
     * Looks the bitmap up in BitmapCache under "Res_" plus the resource id, decoding and caching
     * it when it is absent or recycled. An OutOfMemoryError is logged and gives null, which both
     * icon drawers check for.
     */
    protected Bitmap loadCachedBitmap(int resId) {
        Bitmap bmp = null;
        try {
            String key = "Res_" + resId;
            bmp = BitmapCache.get(key);
            if (bmp == null || bmp.isRecycled()) {
                bmp = BitmapFactory.decodeResource(AppHolder.getApplication().getResources(), resId);
                BitmapCache.put(key, bmp);
            }
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
            bmp = null;
        }
        return bmp;
    }
}
