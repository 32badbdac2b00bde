/*
 * A GridView that differs only in how it measures: a wrap_content height is turned into a very
 * large AT_MOST limit, and any other height spec passes through unchanged.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.android.internal.util.Predicate;

public class GridViewForScrollView
  extends GridView
{
  public GridViewForScrollView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public GridViewForScrollView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public GridViewForScrollView(Context context)
  {
    super(context);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // with wrap_content height, measure all rows so the grid can sit inside a scroll view
    super.onMeasure(widthMeasureSpec,
        getLayoutParams().height == -2 ? View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE) : heightMeasureSpec);
  }
}
