/*
 * Draws a fixed-size separator after every child of a RecyclerView: getItemOffsets reserves the
 * gap and onDraw paints into it, on the side chosen by the orientation given at construction. The
 * separator comes from the theme's listDivider drawable, from a filled Paint in the colour passed
 * to the four-argument constructor, or from both layered when both exist.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-attribute array, so index 0 in the constructor is listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * 水平方向
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.VERTICAL;
    /**
     * 垂直方向
     */
    public static final int VERTICAL_LIST = LinearLayoutManager.HORIZONTAL;

    /**
     * The theme's list divider; null when the theme defines none, in which case only dividerPaint
     * draws.
     */
    private Drawable divider;

    /**
     * Set only by the four-argument constructor; it is drawn after divider, so it paints over it.
     */
    private Paint dividerPaint;
    /**
     * 列表的方向：HORIZONTAL_LIST or VERTICAL_LIST
     */
    private int orientation;

    /**
     * Thickness in pixels of both the reserved gap and the drawn strip; 2 unless the four-argument
     * constructor sets it.
     */
    private int dividerSize = 2;

    public DividerItemDecoration(Context context, int orientation) {
        // Only the two class constants are accepted; any other int throws here.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * 自定义分割线
     *
     * @param context
     * @param orientation 列表方向
     * @param dividerSize 分割线大小
     * @param color       分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color) {
        // Runs the orientation check and theme lookup first, so a theme divider, if any, still
        // draws beneath the coloured rect.
        this(context, orientation);
        this.dividerSize = dividerSize;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize pixels to the right of each item for HORIZONTAL_LIST, otherwise below it.
        if (orientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (orientation == HORIZONTAL_LIST) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // The strip spans the parent's width inside its padding, whatever the child's own width.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin; e.g. bottom 100, margin 4 and size 2
            // give a strip from 104 to 106.
            final int top = child.getBottom() + params.bottomMargin;
            // The theme drawable is stretched to dividerSize rather than drawn at its own
            // intrinsic height.
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Mirrors drawVertical across the axes: each strip starts past the child's right
            // margin and runs the parent's padded height; e.g. right 300, margin 0 and size 2 give
            // 300 to 302.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


}
