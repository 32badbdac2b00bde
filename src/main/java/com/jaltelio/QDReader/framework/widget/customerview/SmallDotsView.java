/*
 * Draws one anti-aliased dot of radius 3.5 dp centred at (5 dp, 5 dp) inside a view that always
 * measures 10 dp square. setDotsColor changes the fill and triggers a redraw.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;

public class SmallDotsView extends View{
    private Context context;
    private int dotsColor = Color.parseColor("#FF3F59");
    private float dotRadius = 3.5f;

    public SmallDotsView(Context context) {
        super(context);
        this.context = context;
    }

    public SmallDotsView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }

    public SmallDotsView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(dotsColor);
        paint.setAntiAlias(true);
        // 5 dp is half of the 10 dp measured size, so the dot is centred and leaves a 1.5 dp
        // margin on each side.
        int roundX = DensityUtil.dp2px(5.0f);
        int roundY = roundX;
        canvas.drawCircle(roundX, roundY, DensityUtil.dp2px(dotRadius), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden, so layout params such as match_parent have no
        // effect on this view's size.
        int width = DensityUtil.dp2px(10.0f);
        int height = width;
        setMeasuredDimension(width, height);
    }

    public void setDotsColor(int color){
        this.dotsColor = color;
        invalidate();
    }
}
