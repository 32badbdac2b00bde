/*
 * Draws the reader's bottom status line: the page count at the left margin, the reading percentage
 * just after it, and the clock time and a battery outline at the right edge. Every item sits on
 * one baseline, marginBottom above the view's bottom, and uses the paint from setPaint, which must
 * be set before the first draw. Values arrive only through the setters, so the clock changes only
 * when the view is redrawn.
 */
package com.jaltelio.QDReader.readerengine.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReaderStatusBarView extends View {
    private Paint paint;
    private float marginBottom;
    private float marginLeft;

    /**
     * Expected on a 0 to 100 scale, unlike percent, which is a fraction.
     */
    private float batteryPercent;
    private float percent;
    private String pagerCountStr;
    private boolean showPageCount = true;

    private int viewWidth;
    private int viewHeight;

    public ReaderStatusBarView(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The page count is drawn first, and drawPercent also fills in "0/0" when the count is
        // empty. Either way the percentage is placed after the count's width, even when the count
        // is hidden.
        drawPagerCount(canvas);
        drawPercent(canvas);
        drawTime(canvas);
        drawBattery(canvas);
    }

    private void drawPercent(Canvas canvas) {
        float x, y;
        if (TextUtils.isEmpty(pagerCountStr)) {
            pagerCountStr = "0/0";
        }
        int width = (int) ToastHelper.measureTextWidth(paint, pagerCountStr);
        // Example: "12/300" measuring 60 px, marginLeft 40 and 5 dp = 15 px put the percentage at
        // x = 115.
        x = width + marginLeft + DensityUtil.dp2px(5);
        y = viewHeight - marginBottom;
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        // percent is a fraction: 0.4567 becomes 45.67 and prints as "45.7%".
        canvas.drawText(decimalFormat.format(percent * 100) + "%", x, y, paint);
    }

    private void drawPagerCount(Canvas canvas) {
        float x, y;
        if (showPageCount) {
            if (TextUtils.isEmpty(pagerCountStr)) {
                pagerCountStr = "0/0";
            }
            x = marginLeft;
            y = viewHeight - marginBottom;
            canvas.drawText(pagerCountStr, x, y, paint);
        }
    }

    private void drawTime(Canvas canvas) {
        float x, y;

        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String timeText = df.format(new Date());
        float time = ToastHelper.measureTextWidth(paint, timeText) + 1;
        // The time ends 2 dp before the 15 dp battery body. Example: width 1080, margin 40, 15 dp
        // = 45, 2 dp = 6 and a text width of 99 + 1 give x = 889.
        x = viewWidth - marginLeft - dpToPx(15) - time - dpToPx(2);
        y = viewHeight - marginBottom;
        canvas.drawText(timeText, x, y, paint);
    }

    private void drawBattery(Canvas canvas) {
        int gap = dpToPx(2);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Font ascent is negative, so the battery top sits roughly one text height above the
        // baseline, lowered by the gap.
        float y0 = viewHeight - marginBottom + fontMetrics.ascent + gap;
        float y1 = viewHeight - marginBottom;
        float x1 = viewWidth - marginLeft;
        float x0 = x1 - dpToPx(15);
        Paint batteryPaint = new Paint();
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setColor(paint.getColor());
        canvas.drawRect(x0, y0, x1, y1, batteryPaint);
        // The terminal nub is one gap wide, just right of the body, inset by the gap at top and
        // bottom.
        canvas.drawRect(x1, y0 + gap, x1 + gap, y1 - gap, batteryPaint);
        batteryPaint.setColor(paint.getColor());
        batteryPaint.setStyle(Paint.Style.FILL);
        // The fill width is a share of the body minus a 4 px inset. Example: a 45 px body at 50%
        // gives c = 18.5, filling from x0 + 3 to x0 + 20.5.
        float c = (x1 - x0) * 1.0F * batteryPercent / 100 - 4;
        canvas.drawRect(x0 + 3, y0 + 2, x0 + 2 + c, y1 - 2, batteryPaint);
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setBatteryPercent(float percent) {
        this.batteryPercent = percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setPagerCountStr(String pagerCountStr) {
        this.pagerCountStr = pagerCountStr;
    }

    public void setIsShowPageCount(boolean isShow) {
        showPageCount = isShow;
    }

    private int dpToPx(float dpValue) {
        return DensityUtil.dp2px(dpValue);
    }
}
