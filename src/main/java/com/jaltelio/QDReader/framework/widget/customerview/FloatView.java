/*
 * A layout meant to sit in its own window and be dragged by touch. A down records where the finger
 * is inside the view and on screen; each move recomputes the window's top-left corner so the grab
 * point stays under the finger, and updateViewLayout applies it. Vertical positions are measured
 * below the status bar. setParams must supply the window's layout parameters before the first
 * move, because updatePosition writes into them.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.internal.util.Predicate;

import java.io.Serializable;

public class FloatView
  extends LinearLayout
  implements Serializable
{
  private static final long serialVersionUID = -6224250489791995599L;
  private float xDownInScreen;
  private float xInScreen;
  private float xInView;
  private float yDownInScreen;
  private float yInScreen;
  private float yInView;
  private WindowManager.LayoutParams mParams;
  private WindowManager mWindowManager;
  private int with;
  private int height;
  private static int statusBarHeight;
  
  public FloatView(Context context)
  {
    super(context);
    this.mWindowManager = ((WindowManager)context.getSystemService("window"));
    // The full screen width and height in pixels are read once here and used as the drag bounds.
    this.with = this.mWindowManager.getDefaultDisplay().getWidth();
    this.height = this.mWindowManager.getDefaultDisplay().getHeight();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.xInView = event.getX();
      this.yInView = event.getY();
      this.xDownInScreen = event.getRawX();
      this.yDownInScreen = (event.getRawY() - getStatusBarHeight());
      this.xInScreen = event.getRawX();
      this.yInScreen = (event.getRawY() - getStatusBarHeight());
      break;
    // A down only records positions, a move updates the window, and only a release runs the
    // click check below.
    case MotionEvent.ACTION_MOVE:
      this.xInScreen = event.getRawX();
      this.yInScreen = (event.getRawY() - getStatusBarHeight());
      updatePosition();
      break;
    case MotionEvent.ACTION_UP:
      // A release counts as a click only if no move event changed the recorded position, since
      // only moves update xInScreen and yInScreen.
      if ((this.xDownInScreen == this.xInScreen) && (this.yDownInScreen == this.yInScreen)) {
        handleClick();
      }
      break;
    default:
      break;
    }
    return false;
  }
  
  private void handleClick() {}
  
  private void updatePosition()
  {
    int minY = 0;
    // keep the window inside the screen horizontally
    int x = (int)(this.xInScreen - this.xInView);
    if (x < 0) {
      x = 0;
    } else if (this.mParams.width + x >= this.with) {
      x = this.with - this.mParams.width;
    }
    // and vertically below the status bar
    int rawY = (int)(this.yInScreen - this.yInView);
    // With a 1920 px screen, a 60 px status bar and a 300 px tall window, a raw y of 1700 reaches
    // 2000, which is past 1860, so y becomes 1560; a negative raw y becomes 0.
    int y = rawY >= 0
        ? this.mParams.height + rawY >= this.height - getStatusBarHeight() ? this.height - this.mParams.height - getStatusBarHeight()
        : rawY : minY;
    this.mParams.x = x;
    this.mParams.y = y;
    this.mWindowManager.updateViewLayout(this, this.mParams);
  }
  
  public void setParams(WindowManager.LayoutParams params)
  {
    this.mParams = params;
  }
  
  private int getStatusBarHeight()
  {
    // The height is cached in a static field shared by all instances; 0 means it has not been read
    // yet, so a failed lookup is retried on the next call and 0 is returned in the meantime.
    if (statusBarHeight == 0) {
      try
      {
        // read the internal status bar dimension resource by reflection
        Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
        Object dimen = dimenClass.newInstance();
        int resourceId = (Integer)dimenClass.getField("status_bar_height").get(dimen);
        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    return statusBarHeight;
  }
}
