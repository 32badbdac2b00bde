/*
 * onMeasure does all the placing. It measures each child, breaks the lines, and records each
 * child's offset in positions and its line in lineOfChild. It also records each line's width in
 * lines and its tallest child in lineHeights. onLayout and onDraw only read these lists, so they
 * depend on the last measure pass. The height counts only the lines shownLines allows, and
 * children on hidden lines are laid out with zero size.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, wrapping to a new line when a child does not fit. Each
 * child's PredicateLayoutParams give the space after it on its line and below its line. With a
 * count set (setCount), only that many lines show until expand(); collapse() goes back. Show type
 * 2 centres each line. A divide color draws a 1px line between lines.
 */
public class PredicateLayout extends ViewGroup {

    private final List<PositionInfo> positions = new ArrayList<PositionInfo>();
    private final List<LineInfo> lines = new ArrayList<LineInfo>();
    /**
     * One entry per line, holding the height of its tallest child, used to find the bottom of the
     * shown lines.
     */
    private final List<ChildInfo> lineHeights = new ArrayList<ChildInfo>();
    /**
     * The line index of each child, in child order, or -1 for a GONE child, which takes no space
     * and is skipped by layout and drawing.
     */
    private final List<Integer> lineOfChild = new ArrayList<Integer>();
    private final Paint dividePaint = new Paint();
    private int count;
    private boolean expanded;
    private int showType;
    private int divideColorRes;

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The number of lines shown while collapsed; 0 or less shows all.
     */
    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        requestLayout();
    }

    public void collapse() {
        expanded = false;
        requestLayout();
    }

    public void setShowtype(int showType) {
        this.showType = showType;
        requestLayout();
    }

    /**
     * colorRes is a color resource id.
     */
    public void setDivideColor(int colorRes) {
        divideColorRes = colorRes;
        // With no color set, onDraw is skipped, since the dividers are all this view draws itself.
        setWillNotDraw(colorRes == 0);
        invalidate();
    }

    private int shownLines() {
        // For example, count 2 with 5 lines shows 2 while collapsed and all 5 once expanded. Count
        // 5 with 3 lines shows 3.
        return (count > 0 && !expanded) ? Math.min(count, lines.size()) : lines.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width sets no limit, so nothing wraps and all children go on one line.
        // The measured width is then the widest line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        positions.clear();
        lines.clear();
        lineHeights.clear();
        lineOfChild.clear();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int lineSpacing = 0;
        int maxLineWidth = 0;
        LineInfo line = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PositionInfo pos = new PositionInfo(this);
            positions.add(pos);
            if (child.getVisibility() == GONE) {
                lineOfChild.add(-1);
                continue;
            }
            int hSpacing = 0;
            int vSpacing = 0;
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof PredicateLayoutParams) {
                hSpacing = ((PredicateLayoutParams) lp).horizontalSpacing;
                vSpacing = ((PredicateLayoutParams) lp).verticalSpacing;
            }
            // A child with a fixed width gets exactly that width; otherwise it may take up to the
            // whole content width. Its height is left free unless it is fixed.
            int childWidthSpec = lp != null && lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(width, 0), unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            int cw = child.getMeasuredWidth();
            // A child starts a new line when it would cross the right edge, unless it is first on
            // its line, so an over-wide child sits alone. For example, with width 300, a 240-wide
            // child and 10 spacing put x at 250. A next child 60 wide gives 310, which is over
            // 300, so it wraps.
            if (line == null || (!unbounded && x > 0 && x + cw > width)) {
                if (line != null) {
                    // The next line starts below this line's tallest child, plus the largest
                    // vertical spacing any child on the line asked for.
                    y += lineHeight + lineSpacing;
                }
                x = 0;
                lineHeight = 0;
                lineSpacing = 0;
                line = new LineInfo(this);
                lines.add(line);
                lineHeights.add(new ChildInfo(this));
            }
            pos.x = x;
            pos.y = y;
            // The line width ends at this child's right edge, without its trailing spacing, so
            // centring ignores the space after the last child.
            line.width = x + cw;
            maxLineWidth = Math.max(maxLineWidth, line.width);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            lineSpacing = Math.max(lineSpacing, vSpacing);
            lineHeights.get(lines.size() - 1).height = lineHeight;
            lineOfChild.add(lines.size() - 1);
            // The spacing after each child counts when deciding whether the next child fits.
            x += cw + hSpacing;
        }
        int shown = shownLines();
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int l = lineOfChild.get(i);
            if (l >= 0 && l < shown) {
                height = Math.max(height, positions.get(i).y + lineHeights.get(l).height);
            }
        }
        int measuredWidth = unbounded ? maxLineWidth : width;
        setMeasuredDimension(resolveSize(measuredWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int shown = shownLines();
        for (int i = 0; i < getChildCount() && i < positions.size(); i++) {
            View child = getChildAt(i);
            int line = lineOfChild.get(i);
            if (line < 0) {
                continue;
            }
            if (line >= shown) {
                // Children past the shown lines get zero size at the origin, so they do not
                // appear.
                child.layout(0, 0, 0, 0);
                continue;
            }
            PositionInfo pos = positions.get(i);
            int offset = showType == 2 ? Math.max(0, (width - lines.get(line).width) / 2) : 0;
            int left = getPaddingLeft() + offset + pos.x;
            int top = getPaddingTop() + pos.y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (divideColorRes == 0) {
            return;
        }
        dividePaint.setColor(getResources().getColor(divideColorRes));
        int shown = shownLines();
        // At the first child of each shown line after the first, a divider is drawn half a pixel
        // above that line's top, so n shown lines get n − 1 dividers.
        for (int i = 0, line = 0; i < getChildCount() && line < shown - 1; i++) {
            if (lineOfChild.get(i) == line + 1) {
                float y = getPaddingTop() + positions.get(i).y - 0.5f;
                canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, dividePaint);
                line++;
            }
        }
    }
}
