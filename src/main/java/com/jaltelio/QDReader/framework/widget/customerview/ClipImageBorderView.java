/*
 * Draws a crop overlay: translucent black covers the whole view except for a transparent circle at
 * its centre, whose radius is half the width minus horizontalPadding. A white stroked ring is
 * drawn on that circle's edge. The dimmed layer is built each frame in an offscreen bitmap, which
 * is created at the size the view has on its first draw and then copied onto the view's canvas.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.android.internal.util.Predicate;

public class ClipImageBorderView
  extends View
{
  private int borderWidth = 1;
  private Bitmap bufferBitmap;
  private Canvas bufferCanvas;
  private Paint circlePaint;
  private Paint borderPaint;
  private int horizontalPadding = 0;
  private Paint maskPaint;
  private RectF rect;
  private Paint xorPaint;
  
  public ClipImageBorderView(Context context)
  {
    this(context, null);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public ClipImageBorderView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the default padding and border are treated as dp
    // and converted to pixels; at density 2, a 1 dp border becomes 2 px.
    this.horizontalPadding = ((int)TypedValue.applyDimension(1, this.horizontalPadding, getResources().getDisplayMetrics()));
    this.borderWidth = ((int)TypedValue.applyDimension(1, this.borderWidth, getResources().getDisplayMetrics()));
    this.maskPaint = new Paint();
    this.maskPaint.setColor(Color.parseColor("#000000"));
    // Alpha 112 out of 255 gives roughly 44 percent black, which is the dimming outside the
    // circle.
    this.maskPaint.setARGB(112, 0, 0, 0);
    this.maskPaint.setAlpha(112);
    this.circlePaint = new Paint();
    this.circlePaint.setStrokeWidth((getWidth() - this.horizontalPadding * 2) / 2);
    this.circlePaint.setARGB(255, 0, 0, 0);
    this.xorPaint = new Paint();
    this.xorPaint.setStrokeWidth((getWidth() - this.horizontalPadding * 2) / 2);
    this.xorPaint.setARGB(255, 0, 0, 0);
    // XOR keeps only pixels where exactly one of source and destination is opaque, so drawing the
    // same opaque circle over the one from circlePaint leaves that disc fully transparent.
    this.xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    this.borderPaint = new Paint();
    this.borderPaint.setStyle(Paint.Style.STROKE);
    this.borderPaint.setAntiAlias(true);
    this.borderPaint.setColor(Color.WHITE);
    this.borderPaint.setStrokeWidth(this.borderWidth);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  @SuppressLint({"DrawAllocation"})
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.bufferBitmap == null)
    {
      this.bufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      this.bufferCanvas = new Canvas(this.bufferBitmap);
      this.rect = new RectF(0.0F, 0.0F, getWidth(), getHeight());
    }
    // dim the whole area, then punch a transparent circle into the mask
    this.bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    this.bufferCanvas.drawRect(this.rect, this.maskPaint);
    this.bufferCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - this.horizontalPadding, this.circlePaint);
    this.bufferCanvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - this.horizontalPadding, this.xorPaint);
    // Because the mask is composed in the buffer, the XOR step erases only mask pixels; the
    // finished mask is then drawn over whatever lies under the view.
    canvas.drawBitmap(this.bufferBitmap, null, this.rect, new Paint());
    // The ring is drawn straight onto the view canvas after the mask, with the same centre and
    // radius, so it sits on top of the dimmed edge.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - this.horizontalPadding, this.borderPaint);
  }
  
  public void setHorizontalPadding(int horizontalPadding)
  {
    this.horizontalPadding = horizontalPadding;
  }
}
