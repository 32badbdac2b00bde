package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of dots marking the current page of a pager: the dot at the position is drawn
 * in the selected color and size, the others in the normal ones. Sizes are dot diameters in dp
 * (6 and 5 unless setPointSizes says otherwise), with one diameter of space between dots.
 */
public class LeadingPointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int position;
    private int selectedColor = Color.RED;
    private int normalColor = Color.LTGRAY;
    private float selectedSize;
    private float normalSize;

    public LeadingPointView(Context context) {
        this(context, null);
    }

    public LeadingPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        selectedSize = 6 * density;
        normalSize = 5 * density;
    }

    /**
     * Shows count dots with the one at position selected.
     */
    public void initPoints(int position, int count) {
        this.count = Math.max(count, 0);
        this.position = position;
        requestLayout();
        invalidate();
    }

    /**
     * The arguments are color resource ids.
     */
    public void setPointColors(int selectedColorRes, int normalColorRes) {
        selectedColor = getResources().getColor(selectedColorRes);
        normalColor = getResources().getColor(normalColorRes);
        invalidate();
    }

    public void setPointSizes(int selectedDp, int normalDp) {
        float density = getResources().getDisplayMetrics().density;
        selectedSize = selectedDp * density;
        normalSize = normalDp * density;
        requestLayout();
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = Math.max(selectedSize, normalSize);
        int width = (int) Math.ceil(count * size + Math.max(count - 1, 0) * size) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(size) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float size = Math.max(selectedSize, normalSize);
        float total = count * size + (count - 1) * size;
        float x = (getWidth() - total) / 2f + size / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean selected = i == position;
            paint.setColor(selected ? selectedColor : normalColor);
            canvas.drawCircle(x, cy, (selected ? selectedSize : normalSize) / 2f, paint);
            x += 2 * size;
        }
    }
}
