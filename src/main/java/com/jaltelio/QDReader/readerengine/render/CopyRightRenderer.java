/*
 * Renders one front page onto a caller's canvas. It uses a BookInfo and two colours that must be
 * set first, because drawCover reads them only at draw time; without book info only the cover is
 * drawn. The constructor copies the given paint into its own TextPaint, so the colour changes made
 * while drawing stay inside this renderer.
 */
package com.jaltelio.QDReader.readerengine.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.entity.qd.BookInfo;
import com.jaltelio.QDReader.readerengine.epubcache.DrawStateManager;

import java.util.ArrayList;

/**
 * Draws a book's front page: the cover scaled into the upper part (half the page in portrait, the
 * left half in landscape), then the book's name, author, category, word count and copyright lines
 * below or beside it, in the text colour, the copyright line in the footer colour.
 */
public class CopyRightRenderer
{
    private final Context context;
    private final int width;
    private final int height;
    private final TextPaint paint;
    private final DrawStateManager setting;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int textColor;
    private int footerColor;
    private BookInfo bookInfo;

    public CopyRightRenderer(Context context, int width, int height, Paint paint, DrawStateManager setting)
    {
        this.context = context;
        this.width = width;
        this.height = height;
        this.paint = new TextPaint(paint);
        this.setting = setting;
    }

    public void setColors(int textColor, int footerColor)
    {
        this.textColor = textColor;
        this.footerColor = footerColor;
    }

    public void setCopyRightItem(BookInfo bookInfo)
    {
        this.bookInfo = bookInfo;
    }

    public void drawCover(Canvas canvas, Bitmap cover, boolean isPortrait)
    {
        int margin = DensityUtil.dp2px(24);
        // Portrait puts the cover between twice the margin from the top and mid-height, while
        // landscape fills the left half. For example, a 1080 by 1920 page with a 72 px margin
        // gives the portrait area (72, 144, 1008, 960), which is 936 by 816.
        Rect area = isPortrait ? new Rect(margin, margin * 2, width - margin, height / 2)
                : new Rect(margin, margin, width / 2 - margin, height - margin);
        if (cover != null && !cover.isRecycled() && cover.getWidth() > 0 && cover.getHeight() > 0)
        {
            // Fits the cover into the area, keeping its proportions, centred horizontally.
            float scale = Math.min((float) area.width() / cover.getWidth(), (float) area.height() / cover.getHeight());
            // In that area a 600 by 800 cover gets scale min(1.56, 1.02) = 1.02, so it is drawn
            // 612 by 816 with its left edge at 72 + (936 - 612) / 2 = 234.
            int w = (int) (cover.getWidth() * scale);
            int h = (int) (cover.getHeight() * scale);
            int left = area.left + (area.width() - w) / 2;
            canvas.drawBitmap(cover, null, new Rect(left, area.top, left + w, area.top + h), bitmapPaint);
            // Shrinks the area to the drawn cover so portrait text starts just under it. With no
            // usable bitmap the area keeps its full height, and the text starts below the empty
            // area.
            area.bottom = area.top + h;
        }
        if (bookInfo == null)
        {
            return;
        }
        // Landscape text starts past the page's middle, three margins from the top, whatever the
        // cover's size.
        float x = isPortrait ? margin : width / 2f + margin;
        float y = isPortrait ? area.bottom + margin * 2 : margin * 3;
        float lineWidth = isPortrait ? width - 2 * margin : width / 2f - 2 * margin;
        paint.setColor(textColor);
        float lineHeight = paint.getFontSpacing() * 1.4f;
        ArrayList<String> lines = new ArrayList<String>();
        // Empty or null fields are skipped, so the remaining lines close up with no gaps.
        add(lines, bookInfo.getBookName());
        add(lines, bookInfo.getAuthor());
        add(lines, bookInfo.getCategoryName());
        add(lines, bookInfo.getWordsCount());
        for (String line : lines)
        {
            // Each line is cut to a single line ending in an ellipsis instead of wrapping.
            canvas.drawText(TextUtils.ellipsize(line, paint, lineWidth, TextUtils.TruncateAt.END).toString(), x, y, paint);
            y += lineHeight;
        }
        String copyright = bookInfo.getCopyright();
        if (!TextUtils.isEmpty(copyright))
        {
            paint.setColor(footerColor);
            canvas.drawText(TextUtils.ellipsize(copyright, paint, lineWidth, TextUtils.TruncateAt.END).toString(), x, y + lineHeight / 2, paint);
        }
    }

    private static void add(ArrayList<String> lines, String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            lines.add(text);
        }
    }
}
