/*
 * Stands in for a book card's JSON text: getSize claims the screen's full pixel width and, when
 * asked for font metrics, a height of two text lines plus 16 dp. draw then strokes a grey rounded
 * border and writes two lines inside an 8 dp padding. It borrows the layout's paint and puts its
 * color and style back afterwards.
 */
package com.jaltelio.QDReader.framework.widget.richtext.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.jaltelio.QDReader.framework.widget.richtext.book.BookInfo;

/**
 * Draws its text (the book's JSON) as a card: a rounded box across the view with the book name
 * on the first line and "author · category" on the second.
 */
public class BookSpan extends ReplacementSpan {

    private final BookInfo bookInfo;
    private final float density;
    private final int width;

    public BookSpan(Context context, BookInfo bookInfo) {
        this.bookInfo = bookInfo;
        density = context.getResources().getDisplayMetrics().density;
        width = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt own = paint.getFontMetricsInt();
            // For example, ascent -28 and descent 7 at density 2 give 2 * 35 + 32 = 102 pixels;
            // the whole height goes above the baseline, since descent is 0.
            int height = (int) (2 * (own.descent - own.ascent) + 16 * density);
            fm.ascent = fm.top = -height;
            fm.descent = fm.bottom = 0;
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        // Measuring right from the canvas width minus x insets the box by x on both sides.
        float right = canvas.getWidth() - x;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDADADA);
        canvas.drawRoundRect(new RectF(x, top, right, bottom), 4 * density, 4 * density, paint);
        paint.setStyle(Paint.Style.FILL);
        // The book name is drawn in the text's own color; only the second line is grey.
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float left = x + 8 * density;
        // ascent is negative, so subtracting it puts the tops of the glyphs 8 dp below the box's
        // top.
        float firstBaseline = top + 8 * density - fm.ascent;
        canvas.drawText(bookInfo.bookName == null ? "" : bookInfo.bookName, left, firstBaseline, paint);
        String second = (bookInfo.authorName == null ? "" : bookInfo.authorName)
                + (bookInfo.categoryName == null || bookInfo.categoryName.length() == 0 ? "" : " · " + bookInfo.categoryName);
        paint.setColor(0xFF9B9B9B);
        canvas.drawText(second, left, firstBaseline + lineHeight, paint);
        // The paint is shared with the rest of the line, so it must be restored before returning.
        paint.setColor(color);
        paint.setStyle(style);
    }
}
