/*
 * A text view that marks every occurrence of the two-character word 红包 in its content with a
 * HongbaoSpan, each given this view, and makes the text respond to touches when any span is added.
 * The listener is only stored here.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.android.internal.util.Predicate;

public class TextViewForDisHB extends AppCompatTextView
{
  HongbaoListener listener;

  public TextViewForDisHB(Context context)
  {
    super(context);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public TextViewForDisHB(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public TextViewForDisHB(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  public void setListener(HongbaoListener listener)
  {
    this.listener = listener;
  }

  public void setContent(String content)
  {
    // Each search starts at i + 1, so the initial -1 makes the first search begin at index 0; e.g.
    // content "抢红包" gets one span covering indices 1 to 3.
    int i = -1;

    if (content != null) {
      SpannableString mSpannableString = new SpannableString(content);
      boolean hasHB = false;
      while (true)
      {
        i = content.indexOf("红包", i + 1);
        if (i < 0) {
          break;
        }
    
        hasHB = true;
        mSpannableString.setSpan(new HongbaoSpan(this), i, i + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // Link movement is switched on only when a span was added; null content leaves the current
      // text unchanged.
      if (hasHB) {
        setMovementMethod(LinkMovementMethod.getInstance());
      }

      setText(mSpannableString);
    }
  }

}
