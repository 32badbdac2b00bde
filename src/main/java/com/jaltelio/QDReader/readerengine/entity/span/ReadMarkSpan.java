/*
 * A zero-width text span that ignores its own text range. It underlines every line rectangle of a
 * RegionLayout in one fixed color, 2 dp below each rectangle's bottom. For style 4 it also draws a
 * note icon at the end of the last line and stores that icon's bounds back into the layout through
 * setRightRect.
 */
package com.jaltelio.QDReader.readerengine.entity.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.RegionLayout;
import com.jaltelio.QDReader.framework.core.AppHolder;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.readerengine.DrawableIds;

import java.util.ArrayList;

public class ReadMarkSpan extends ReplacementSpan {

    private RegionLayout layout;
    /**
     * The paint given at construction is the one used for drawing, not the Paint passed to draw().
     * Its color is overwritten on every line.
     */
    private Paint paint;
    private int style;

    public ReadMarkSpan(RegionLayout layout, Paint p, int style) {
        this.layout = layout;
        this.paint = p;
        this.style = style;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        drawUnderlines(canvas);
    }

    private void drawUnderlines(Canvas canvas) {
        // Without a layout nothing is drawn and no note bounds are recorded.
        if (layout == null) {
            return;
        }

        ArrayList<Rect> rects = layout.getRects();
        int rectCount = rects.size();

        for (int index = 0; index < rectCount; index++) {
            Rect src = rects.get(index);
            // Null or empty rectangles are skipped, but the first and last insets below still go
            // by index. So if the first or last rectangle is the empty one, no inset is applied.
            if (src == null || src.isEmpty()) {
                continue;
            }
            float startX = src.left;
            float startY = src.bottom + dp(2);
            float stopX = src.right;
            float stopY = src.bottom + dp(2);
            paint.setColor(Color.parseColor("#a1865e"));

            // The last line's end is pulled in by 1 dp and the first line's start is pushed in by
            // 1 dp. A one-line mark gets both.
            if (index == rectCount - 1) {
                stopX -= dp(1);
            }
            if (index == 0) {
                startX += dp(1);
            }
            canvas.drawLine(startX, startY, stopX, stopY, paint);
            // style 4 draws a note mark at the end of the last line
            if (style == 4 && index == rects.size() - 1) {
                drawNoteMark(canvas, stopX, stopY);
            }
        }
    }

    private void drawNoteMark(Canvas canvas, float x, float y) {
        // The icon box is 15 dp wide and 13 dp tall, starting 5 dp left of and 7 dp above the
        // underline end. With dp(n)=n and an end at (100, 50) it is (95, 43, 110, 56).
        int left = (int) (x - dp(5));
        int right = left + dp(15);
        int top = (int) (y - dp(7));
        int bottom = top + dp(13);
        Rect rect = new Rect(left, top, right, bottom);
        // The bounds are stored before the drawable is loaded, so the layout keeps them even when
        // loadDrawable returns null.
        layout.setRightRect(rect);
        Drawable src = loadDrawable(DrawableIds.v5_read_mark_note_1);
        if (src != null) {
            src.setBounds(rect);
            src.draw(canvas);
        }
    }

    private int dp(float value) {
        return DensityUtil.dp2px(value);
    }

    protected Drawable loadDrawable(int drawableId) {
        return AppHolder.getApplication().getResources().getDrawable(drawableId);
    }
}
