/*
 * Draws one line of header text on a reader page: the book name by default, or the chapter name
 * once one is set and the page index is above zero. Callers pass the paint, margins, names and
 * index through the setters before the view is drawn. Text longer than twenty characters is cut
 * and ends with an ellipsis.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;

public class ChapterHeaderView extends View {
    private float marginTop;
    private float marginLeft;

    /**
     * Only its sign matters here: 0 or less keeps the book name, above 0 allows the chapter name.
     */
    private int pagerIndex;

    private String bookName;
    private String chapterName;

    private Paint paint;

    public ChapterHeaderView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制头部
        drawHeader(canvas);
    }

    private void drawHeader(Canvas canvas) {
        // A null book name becomes an empty string, so the length check below never sees null.
        String name = TextUtils.isEmpty(bookName) ? "" : bookName;

        // Example: index 0 with chapter "Ch. 5" still shows the book name; index 3 shows "Ch. 5".
        if (!(TextUtils.isEmpty(chapterName)) && pagerIndex > 0) {
            name = chapterName;
        }

        // The baseline is the top margin plus the font height ToastHelper reports for the paint,
        // so the glyphs sit below marginTop.
        float y = marginTop + ToastHelper.getFontHeight(paint);
        //标题限制长度不能超过20个
        if (name.length() > 20) {
            // Example: a 25-character name draws its first 20 characters followed by "...".
            canvas.drawText(name.substring(0, 20) + "...", marginLeft, y, paint);
        } else {
            canvas.drawText(name, marginLeft, y, paint);
        }
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }
}
