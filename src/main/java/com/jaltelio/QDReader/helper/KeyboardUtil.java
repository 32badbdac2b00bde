/*
 * Shows and hides the soft keyboard through the InputMethodManager system service, and tests
 * whether a touch falls outside an EditText's bounds. The touch test answers true only for an
 * EditText, which lets a caller hide the keyboard after taps elsewhere.
 */
package com.jaltelio.QDReader.helper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.internal.util.Predicate;

public class KeyboardUtil
{
  public KeyboardUtil()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public static void hideSoftInput(Context context, View view)
  {
    InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
    ((Activity)context).getWindow().setSoftInputMode(32);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public static void hideSoftInputForEditText(EditText editText, Context context)
  {
    ((InputMethodManager)context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  public static boolean isTouchOutsideEditText(View view, MotionEvent event)
  {
    if ((view != null) && ((view instanceof EditText)))
    {
      int[] location = { 0, 0 };
      view.getLocationInWindow(location);
      int left = location[0];
      int top = location[1];
      int bottom = top + view.getHeight();
      int right = left + view.getWidth();
      // Edges count as outside. For a view at left 100 and width 200, x of 100 or 300 is outside,
      // while 101 to 299 is inside. The bounds are in window coordinates, so the event's X and Y
      // must be too, for example from Activity.dispatchTouchEvent.
      return (event.getX() <= left) || (event.getX() >= right) || (event.getY() <= top) || (event.getY() >= bottom);
    }
    // A null view, or any view that is not an EditText, counts as not outside.
    return false;
  }

  public static void showSoftInput(EditText editText, Context context)
  {
    InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
    imm.showSoftInput(editText, 2);
    imm.toggleSoftInput(2, 1);
  }
}
