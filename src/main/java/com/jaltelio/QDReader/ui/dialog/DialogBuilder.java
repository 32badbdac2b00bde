/*
 * A fluent wrapper that forwards each setting to one ConfirmDialog created in the constructor and
 * returns itself for chaining. show sizes the dialog from the screen width, and dismiss acts only
 * while the dialog is showing.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.View;

import com.jaltelio.QDReader.framework.core.util.ScreenUtil;

public class DialogBuilder
{
  private ConfirmDialog dialog;

  public DialogBuilder(Context context)
  {
    this.dialog = new ConfirmDialog(context);
  }

  public DialogBuilder setImageRes(int imageRes)
  {
    this.dialog.setImageRes(imageRes);
    return this;
  }

  public DialogBuilder setImageUrl(String imageUrl)
  {
    this.dialog.setImageUrl(imageUrl);
    return this;
  }

  public DialogBuilder setMessage(String message)
  {
    this.dialog.setMessage(message);
    return this;
  }

  public DialogBuilder setLeftButton(String text, View.OnClickListener listener)
  {
    this.dialog.setLeftButton(text, listener);
    return this;
  }

  public DialogBuilder setRightButton(String text, View.OnClickListener listener)
  {
    this.dialog.setRightButton(text, listener);
    return this;
  }

  public DialogBuilder setCloseListener(View.OnClickListener listener)
  {
    this.dialog.setCloseListener(listener);
    return this;
  }

  public void show()
  {
    // The dialog takes 85% of the screen width, truncated: a 1080-pixel screen gives 918. A width
    // of zero or less falls back to showCentered.
    int width = ScreenUtil.getScreenWidth();
    if (width > 0)
      this.dialog.showWithWidth((int)(0.85F * width));
    else
      this.dialog.showCentered();
  }

  public boolean isShowing()
  {
    return (this.dialog != null) && (this.dialog.isShowing());
  }

  public void dismiss()
  {
    if ((this.dialog != null) && (this.dialog.isShowing()))
      this.dialog.dismiss();
  }
}
