/*
 * A colour picker laid out with fixed 24 px margins: a hue field on the left, where the pixel
 * under a draggable button is the picked colour, and a vertical bar on the right running from
 * white through that colour to black, with a marker for brightness. Touch events move one of the
 * two pointers, and onDraw re-reads the picked pixel on every frame. A BarrageStateListener gets
 * the blended colour through onIndexChanged and, when the finger lifts, the raw pointer positions
 * through onValuesChanged. Separate saved positions for a normal colour and a font colour let
 * restoreState bring back either one.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.widget.DrawableIds;

public class ColorPickerView
  extends View
{
  /**
   * Holds the saved pointer positions as hue x, hue y and brightness y in view pixels; -1 in the
   * first slot means nothing is saved, and reset puts that value back.
   */
  private float[] savedColorHsv = { -1.0F, 0.0F, 0.0F };
  private float[] savedFontColorHsv = { -1.0F, 0.0F, 0.0F };
  private boolean touchingHue;
  private boolean touchingBrightness;
  private boolean isFontColor;
  private Bitmap saturationBitmap;
  private Bitmap buttonBitmap;
  private Bitmap hueBitmap;
  private Paint colorPaint;
  private Paint bitmapPaint;
  private int brightnessBarWidth;
  private PointF huePointer;
  private PointF brightnessPointer;
  private float buttonRadius;
  private float saturationOffset;
  private float saturationHalfHeight;
  private int[] gradientColors;
  private BarrageStateListener listener;
  private int viewWidth;
  private int viewHeight;
  private int hueWidth;
  private int touchCount = 0;
  private Context context;
  
  /**
   * Every constructor stores the context and runs init, which creates the paints, pointers and
   * bitmaps used by drawing and touch handling.
   */
  public ColorPickerView(Context context)
  {
    super(context);
    this.context = context;
    init();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public ColorPickerView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    init();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public ColorPickerView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    init();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * A saved position for the requested kind wins. Otherwise values is used, unless all three of
   * its entries are 0, in which case the pointers stay where they are. values must then hold at
   * least three entries, read as hue x, hue y and brightness y in view pixels.
   */
  public void restoreState(boolean isFont, float[] values)
  {
    if (isFont)
    {
      if ((this.savedFontColorHsv != null) && (this.savedFontColorHsv[0] != -1.0F))
      {
        this.huePointer.x = this.savedFontColorHsv[0];
        this.huePointer.y = this.savedFontColorHsv[1];
        this.brightnessPointer.y = this.savedFontColorHsv[2];
      }
      else if ((0.0F != values[0]) || (0.0F != values[1]) || (0.0F != values[2]))
      {
        this.huePointer.x = values[0];
        this.huePointer.y = values[1];
        this.brightnessPointer.y = values[2];
      }
    }
    else if ((this.savedColorHsv != null) && (this.savedColorHsv[0] != -1.0F))
    {
      this.huePointer.x = this.savedColorHsv[0];
      this.huePointer.y = this.savedColorHsv[1];
      this.brightnessPointer.y = this.savedColorHsv[2];
    }
    else if ((0.0F != values[0]) || (0.0F != values[1]) || (0.0F != values[2]))
    {
      this.huePointer.x = values[0];
      this.huePointer.y = values[1];
      this.brightnessPointer.y = values[2];
    }
    invalidate();
  }
  
  public void setColorChangedListener(BarrageStateListener listener)
  {
    this.listener = listener;
  }
  
  public void setIsFontColor(boolean isFontColor)
  {
    this.isFontColor = isFontColor;
  }
  
  /**
   * After recycling, onDraw skips these bitmaps and getPixelColor returns 0, because each use
   * checks isRecycled first.
   */
  public void recycleBitmaps()
  {
    if ((this.hueBitmap != null) && (!this.hueBitmap.isRecycled())) {
      this.hueBitmap.recycle();
    }
    if ((this.buttonBitmap != null) && (!this.buttonBitmap.isRecycled())) {
      this.buttonBitmap.recycle();
    }
    if ((this.saturationBitmap != null) && (!this.saturationBitmap.isRecycled())) {
      this.saturationBitmap.recycle();
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    this.viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    if ((this.viewWidth <= 0) || (this.viewHeight <= 0)) {
      return;
    }
    // The 72 px covers three 24 px margins: left of the hue field, between the field and the bar,
    // and right of the bar. A 600 px wide view with a 20 px bar gives a hueWidth of 508.
    this.hueWidth = (this.viewWidth - 72 - this.brightnessBarWidth);
    setMeasuredDimension(this.viewWidth, this.viewHeight);
    // The hue bitmap is built once, at the first measure with a positive size; later size changes
    // keep it.
    if (this.hueBitmap == null)
    {
      this.hueBitmap = getGradualChangeBitmap();
      invalidate();
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    try
    {
      if ((this.hueBitmap != null) && (!this.hueBitmap.isRecycled()))
      {
        // The destination rectangle is hueWidth by viewHeight - 48, the same size as the bitmap,
        // so pixels map one to one and getPixelColor can index it with the pointer position minus
        // 24.
        Rect hueRect = new Rect(24, 24, this.hueWidth + 24, this.viewHeight - 24);
        canvas.drawBitmap(this.hueBitmap, null, hueRect, this.bitmapPaint);
      }
      if ((this.buttonBitmap != null) && (!this.buttonBitmap.isRecycled())) {
        canvas.drawBitmap(this.buttonBitmap, this.huePointer.x - this.buttonRadius, this.huePointer.y - this.buttonRadius, this.bitmapPaint);
      }
      updateCurrentColor();
      // Slot 1 holds the picked colour, so the bar and getColorAt blend white to it and then it to
      // black, evenly spaced.
      this.gradientColors[1] = this.colorPaint.getColor();
      LinearGradient brightnessGradient = new LinearGradient(this.viewWidth - 24 - this.brightnessBarWidth / 2, 24.0F, this.viewWidth - 24 - this.brightnessBarWidth / 2, this.viewHeight - 24, this.gradientColors, null, Shader.TileMode.MIRROR);
      this.colorPaint.setShader(brightnessGradient);
      Rect brightnessRect = new Rect(this.viewWidth - 24 - this.brightnessBarWidth, 24, this.viewWidth - 24, this.viewHeight - 24);
      canvas.drawRect(brightnessRect, this.colorPaint);
      if ((this.saturationBitmap != null) && (!this.saturationBitmap.isRecycled())) {
        // The bar is half as wide as the saturation image, and the image is shifted left by a
        // quarter of its width, so it overhangs the bar by a quarter on each side; a 40 px image
        // gives a 20 px bar and a 10 px offset.
        canvas.drawBitmap(this.saturationBitmap, this.viewWidth - 24 - this.brightnessBarWidth - this.saturationOffset, this.brightnessPointer.y - this.saturationHalfHeight, this.bitmapPaint);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();
    switch (event.getAction())
    {
    // The unmasked action sends other pointer actions to default.
    case MotionEvent.ACTION_DOWN:
      // The area the finger lands in decides what the whole gesture drags; a touch in neither area
      // moves nothing until the next down.
      this.touchingHue = isInHueArea(x, y);
      this.touchingBrightness = isInBrightnessArea(x, y);
      // falls through so the pointer follows the first touch
    case MotionEvent.ACTION_MOVE:
      if (this.touchingHue) {
        moveHuePointer(x, y);
      } else if (this.touchingBrightness) {
        moveBrightnessPointer(x, y);
      }
      this.touchCount += 1;
      invalidate();
      // notify only every fifth move to limit callbacks
      if ((this.listener != null) && (this.touchCount % 5 == 0)) {
        notifyListener();
      }
      break;
    // On release the listener gets the final colour, the counter restarts and the pointer
    // positions are saved under the current colour kind.
    case MotionEvent.ACTION_UP:
      if (this.touchingHue) {
        this.touchingHue = false;
      } else if (this.touchingBrightness) {
        this.touchingBrightness = false;
      }
      invalidate();
      if (this.listener != null) {
        notifyListener();
      }
      this.touchCount = 0;
      saveColor(this.isFontColor);
      break;
    default:
      break;
    }
    return true;
  }
  
  /**
   * The saved array itself is passed to onValuesChanged, so a later save overwrites what the
   * listener received unless the listener copied the values.
   */
  private void saveColor(boolean isFont)
  {
    if (!isFont)
    {
      this.savedColorHsv[0] = this.huePointer.x;
      this.savedColorHsv[1] = this.huePointer.y;
      this.savedColorHsv[2] = this.brightnessPointer.y;
      this.listener.onValuesChanged(isFont, this.savedColorHsv);
      return;
    }
    this.savedFontColorHsv[0] = this.huePointer.x;
    this.savedFontColorHsv[1] = this.huePointer.y;
    this.savedFontColorHsv[2] = this.brightnessPointer.y;
    this.listener.onValuesChanged(isFont, this.savedFontColorHsv);
  }
  
  /**
   * Clamps the hue pointer to the field, 24 to hueWidth + 24 across and 24 to viewHeight - 24
   * down, so the button stays inside the field even when dragged past it.
   */
  private void moveHuePointer(float x, float y)
  {
    if (x < 24.0F) {
      this.huePointer.x = 24.0F;
    } else if (x > this.hueWidth + 24) {
      this.huePointer.x = (this.hueWidth + 24);
    } else {
      this.huePointer.x = x;
    }
    if (y < 24.0F) {
      this.huePointer.y = 24.0F;
    } else if (y > this.viewHeight - 24) {
      this.huePointer.y = (this.viewHeight - 24);
    } else {
      this.huePointer.y = y;
    }
  }
  
  /**
   * Clamps the same way as moveHuePointer; the y value, kept between 24 and viewHeight - 24, is
   * what drawing, notifyListener and saveColor read as brightness.
   */
  private void moveBrightnessPointer(float x, float y)
  {
    if (x < 24.0F) {
      this.brightnessPointer.x = 24.0F;
    } else if (x > this.hueWidth + 24) {
      this.brightnessPointer.x = (this.hueWidth + 24);
    } else {
      this.brightnessPointer.x = x;
    }
    if (y < 24.0F) {
      this.brightnessPointer.y = 24.0F;
    } else if (y > this.viewHeight - 24) {
      this.brightnessPointer.y = (this.viewHeight - 24);
    } else {
      this.brightnessPointer.y = y;
    }
  }
  
  private void init()
  {
    this.colorPaint = new Paint();
    this.colorPaint.setStyle(Paint.Style.FILL);
    this.colorPaint.setStrokeWidth(1.0F);
    this.colorPaint.setColor(Color.RED);
    this.gradientColors = new int[3];
    this.gradientColors[0] = Color.WHITE;
    this.gradientColors[2] = Color.BLACK;
    this.bitmapPaint = new Paint();
    BitmapDrawable buttonDrawable = (BitmapDrawable)this.context.getResources().getDrawable(DrawableIds.color_pickerview_button);
    BitmapDrawable saturationDrawable = (BitmapDrawable)this.context.getResources().getDrawable(DrawableIds.color_pickerview_saturation);
    this.buttonBitmap = buttonDrawable.getBitmap();
    this.buttonRadius = (this.buttonBitmap.getWidth() / 2);
    this.huePointer = new PointF(24.0F, 24.0F);
    this.brightnessPointer = new PointF(24.0F, 24.0F);
    this.saturationBitmap = saturationDrawable.getBitmap();
    this.saturationHalfHeight = (this.saturationBitmap.getHeight() / 2);
    this.saturationOffset = (this.saturationBitmap.getWidth() / 4);
    this.brightnessBarWidth = (this.saturationBitmap.getWidth() / 2);
  }
  
  /**
   * Moves both pointers back to the starting corner and marks both saved slots empty, so the next
   * restoreState falls back to its values argument.
   */
  public void reset()
  {
    this.huePointer = new PointF(24.0F, 24.0F);
    this.brightnessPointer = new PointF(24.0F, 24.0F);
    this.savedColorHsv[0] = -1.0F;
    this.savedFontColorHsv[0] = -1.0F;
    updateCurrentColor();
    invalidate();
  }
  
  /**
   * Builds the hue field at hueWidth by viewHeight - 48 px; returns null if a field already exists
   * or if allocation fails with OutOfMemoryError.
   */
  private Bitmap getGradualChangeBitmap()
  {
    if (this.hueBitmap == null)
    {
      Bitmap result = null;
      try
      {
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0F);
        Bitmap source = Bitmap.createBitmap(this.hueWidth, this.viewHeight - 48, Bitmap.Config.RGB_565);
        if ((source != null) && (!source.isRecycled()))
        {
          Canvas canvas = new Canvas(source);
          int width = source.getWidth();
          int height = source.getHeight();
          int[] hueColors = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };
          LinearGradient hueGradient = new LinearGradient(0.0F, height / 2, width, height / 2, hueColors, null, Shader.TileMode.REPEAT);
          LinearGradient shadeGradient = new LinearGradient(width / 2, height, width / 2, 0.0F, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
          // SCREEN against black leaves a hue unchanged and against white gives white, so the
          // rainbow fades from pure hues at the top to white at the bottom.
          paint.setShader(new ComposeShader(shadeGradient, hueGradient, PorterDuff.Mode.SCREEN));
          canvas.drawRect(0.0F, 0.0F, width, height, paint);
          Matrix matrix = new Matrix();
          // Rotating half a turn puts white on top and reverses the hue order from left to right;
          // the RGB_565 source is recycled once the rotated copy exists.
          matrix.preRotate(180.0F);
          result = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
          source.recycle();
          return result;
        }
      }
      catch (OutOfMemoryError error)
      {
        error.printStackTrace();
        return result;
      }
    }
    return null;
  }
  
  private boolean isInHueArea(float x, float y)
  {
    // The 12 px of slack past each margin meets at exactly hueWidth + 36, so the two areas touch
    // without overlapping; with hueWidth 508, a down at x 544 hits neither area and x 543 hits
    // only the hue area.
    return (x > 0.0F) && (x < this.hueWidth + 24 + 12) && (y > 0.0F) && (y < this.viewHeight);
  }
  
  private boolean isInBrightnessArea(float x, float y)
  {
    return (this.viewWidth - 24 - this.brightnessBarWidth - 12 < x) && (x < this.viewWidth) && (0.0F < y) && (y < this.viewHeight);
  }
  
  private void notifyListener()
  {
    int color = getColorAt(this.brightnessPointer.y - 24.0F);
    this.listener.onIndexChanged(color);
  }
  
  private void updateCurrentColor()
  {
    if ((this.huePointer.x - 24.0F >= 0.0F) && (this.huePointer.y - 24.0F >= 0.0F)) {
      this.colorPaint.setColor(getPixelColor(this.huePointer.x - 24.0F, this.huePointer.y - 24.0F));
    }
  }
  
  private int getPixelColor(float x, float y)
  {
    int color;
    if ((this.hueBitmap == null) || (this.hueBitmap.isRecycled()))
    {
      color = 0;
    }
    else
    {
      int px = (int)x;
      int py = (int)y;
      // Only the upper bound needs clamping, because updateCurrentColor rejects negatives; a
      // pointer at hueWidth + 24 gives x hueWidth, clamped to the last column, hueWidth - 1.
      // Without a usable bitmap the result is 0, a fully transparent colour.
      int clampedX = px >= this.hueBitmap.getWidth() ? this.hueBitmap.getWidth() - 1 : px;
      int clampedY = py >= this.hueBitmap.getHeight() ? this.hueBitmap.getHeight() - 1 : py;
      color = this.hueBitmap.getPixel(clampedX, clampedY);
    }
    return color;
  }
  
  private int getColorAt(float offset)
  {
    // The offset is split at the bar's midpoint; with viewHeight 248 the half is 100, so offset 50
    // is halfway from white to the picked colour and offset 150 is halfway from it to black.
    float half = (this.viewHeight - 48.0F) / 2.0F;
    int startColor;
    int endColor;
    float fraction;
    // upper half blends white to the picked color, lower half the picked color to black
    if (offset < half)
    {
      startColor = this.gradientColors[0];
      endColor = this.gradientColors[1];
      fraction = offset / half;
    }
    else
    {
      startColor = this.gradientColors[1];
      endColor = this.gradientColors[2];
      fraction = (offset - half) / half;
    }
    return Color.argb(interpolate(Color.alpha(startColor), Color.alpha(endColor), fraction), interpolate(Color.red(startColor), Color.red(endColor), fraction), interpolate(Color.green(startColor), Color.green(endColor), fraction), interpolate(Color.blue(startColor), Color.blue(endColor), fraction));
  }
  
  /**
   * Rounds the scaled difference and adds the start; going from 255 to 0 at fraction 0.5,
   * Math.round(-127.5) is -127, which gives 128.
   */
  private int interpolate(int start, int end, float fraction)
  {
    return Math.round((end - start) * fraction) + start;
  }
}
