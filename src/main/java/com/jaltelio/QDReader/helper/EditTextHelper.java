/*
 * Two static EditText utilities: one moves the cursor to the end of the current text, the other
 * limits input length with a single LengthFilter.
 */
package com.jaltelio.QDReader.helper;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

import com.android.internal.util.Predicate;

public class EditTextHelper
{
  public EditTextHelper()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public static void moveCursorToEnd(EditText editText)
  {
    Object text = editText.getText();
    // Non-spannable text is left alone; for spannable text the selection collapses to a caret at
    // its length, for example 5 for "hello".
    if ((text instanceof Spannable))
    {
      text = (Spannable)text;
      Selection.setSelection((Spannable)text, ((Spannable)text).length());
    }
  }
  
  public static void setMaxLength(EditText editText, int maxLength)
  {
    // Replaces every filter already set on the field, not just an earlier length limit.
    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
  }
}
