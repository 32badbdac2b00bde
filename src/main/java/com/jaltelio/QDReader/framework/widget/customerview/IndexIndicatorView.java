/*
 * Fills the whole view with a background colour and draws on it a filled rectangle, width wide and
 * height tall from the top edge, centred horizontally at centerX. configure must run before the
 * first draw because it creates the paint; setCenterX and setBGColor trigger a redraw at once.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.ColorResources;

public class IndexIndicatorView
  extends View
{
  private int bgColor;
  private Paint paint;
  private int height;
  private float centerX;
  private int width;
  
  public IndexIndicatorView(Context context)
  {
    super(context);
    this.bgColor = ContextCompat.getColor(context, ColorResources.transparent);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public IndexIndicatorView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.bgColor = ContextCompat.getColor(context, ColorResources.transparent);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public IndexIndicatorView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.bgColor = ContextCompat.getColor(context, ColorResources.transparent);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public void configure(int width, int height, int color)
  {
    this.width = width;
    this.height = height;
    this.paint = new Paint();
    this.paint.setColor(color);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    canvas.drawColor(this.bgColor);
    Path path = new Path();
    // The path starts at the origin, so its first and last segments run along the top edge and add
    // no area, leaving the fill as just the rectangle. width / 2 is integer division, so a width
    // of 25 gives a rectangle 24 px wide.
    path.lineTo(this.centerX - this.width / 2, 0.0F);
    path.lineTo(this.centerX - this.width / 2, this.height);
    path.lineTo(this.centerX + this.width / 2, this.height);
    path.lineTo(this.centerX + this.width / 2, 0.0F);
    path.close();
    canvas.drawPath(path, this.paint);
  }
  
  public void setBGColor(int bgColor)
  {
    this.bgColor = bgColor;
    invalidate();
  }
  
  public void setCenterX(float centerX)
  {
    this.centerX = centerX;
    invalidate();
  }
}
