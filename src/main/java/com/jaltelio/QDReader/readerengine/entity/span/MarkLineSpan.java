package com.jaltelio.QDReader.readerengine.entity.span;

import android.graphics.Paint;

import com.jaltelio.QDReader.component.entity.RegionLayout;

/**
 * The span of one region of a mark line: a ReadMarkSpan over the region's rects, with an
 * anti-aliased 1dp-wide paint of the mark's colour and the mark type as its style (4 adds the note
 * mark).
 */
public class MarkLineSpan extends ReadMarkSpan
{
    public MarkLineSpan(RegionLayout region, int color, int type)
    {
        super(region, newPaint(color), type);
    }

    private static Paint newPaint(int color)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(com.jaltelio.QDReader.framework.core.util.DensityUtil.dp2px(1));
        return paint;
    }
}
