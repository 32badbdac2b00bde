/*
 * Builds and shows AlertDialogBuilder dialogs: a custom LoginErrorView dialog, a titled message
 * dialog with one or two descriptions, one-field and two-field input dialogs, and a two-button
 * dialog. Every method except showDefaultDialog returns null without building anything when the
 * context is a finishing BaseActivity. Otherwise it configures the builder, shows it centered and
 * returns it, so the caller can reach the edit fields or the dialog afterwards. Contexts that are
 * not a BaseActivity are never checked.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoginErrorView;

public final class DialogHelper
{
  public DialogHelper()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Unlike the other methods, this one has no finishing check; LoginErrorView receives the builder
   * as well as the context.
   */
  public static void showDefaultDialog(Context context)
  {
    AlertDialogBuilder builder = new AlertDialogBuilder(context);
    LoginErrorView errorView = new LoginErrorView(context, builder);
    builder.setCustomView(errorView);
    builder.show();
  }
  
  public static AlertDialogBuilder showDialogWithMessage(Context context, String title, String desc, String desc2, String sureText, String cancelText, DialogInterface.OnClickListener sureListener, DialogInterface.OnClickListener cancelListener)
  {
    AlertDialogBuilder builder = null;
    // Callers must handle a null return in this case.
    if (((context instanceof BaseActivity)) && (((BaseActivity)context).isFinishing())) {
      return null;
    }
    builder = new AlertDialogBuilder(context);
    builder.setTitle(title);
    // A null or empty description is skipped, so its view keeps whatever the builder sets by
    // default.
    if ((desc != null) && (desc.length() > 0)) {
      builder.setDesc(desc);
    }
    if ((desc2 != null) && (desc2.length() > 0)) {
      builder.setDesc2(desc2);
    }
    // Fixed width of 270 dp, converted to pixels for the current density.
    builder.setWidth(DensityUtil.dp2px(270.0F));
    builder.setSureButton(sureText, sureListener);
    builder.setCancelButton(cancelText, cancelListener);
    builder.showCentered();
    return builder;
  }
  
  public static AlertDialogBuilder showDoubleInputDialog(Context context, String title, String text, String text2, String hint, String hint2)
  {
    AlertDialogBuilder builder = null;
    if (((context instanceof BaseActivity)) && (((BaseActivity)context).isFinishing())) {
      return null;
    }
    builder = new AlertDialogBuilder(context);
    EditText editText = builder.getEditTextView();
    EditText editText2 = builder.getEditText2View();
    // Without a title, adjustMargins is called instead of setting an empty title.
    if (TextUtils.isEmpty(title)) {
      builder.adjustMargins();
    } else {
      builder.setTitle(title);
    }
    if (!StringUtil.isEmpty(text)) {
      builder.setEditText(text);
    }
    // Unlike text, text2 goes straight into the second EditText rather than through the builder.
    if (!StringUtil.isEmpty(text2)) {
      editText2.setText(text2);
    }
    if (!StringUtil.isEmpty(hint)) {
      builder.setEditHint(hint);
    }
    if (!StringUtil.isEmpty(hint2)) {
      builder.setEditHint2(hint2);
    }
    // Places the cursor after any pre-filled text in both fields.
    EditTextHelper.moveCursorToEnd(editText);
    EditTextHelper.moveCursorToEnd(editText2);
    // Both buttons are set with an empty label and a null listener here.
    builder.setSureButton("", null);
    builder.setCancelButton("", null);
    builder.focusEditText();
    builder.showCentered();
    return builder;
  }
  
  public static AlertDialogBuilder showInputDialog(Context context, String title, String text, String hint, String sureText, String cancelText)
  {
    AlertDialogBuilder builder = null;
    if (((context instanceof BaseActivity)) && (((BaseActivity)context).isFinishing())) {
      return null;
    }
    builder = new AlertDialogBuilder(context);
    EditText editText = builder.getEditTextView();
    if (TextUtils.isEmpty(title)) {
      builder.adjustMargins();
    } else {
      builder.setTitle(title);
    }
    // The hint is used only when there is no pre-filled text; when text is present, the hint
    // argument is ignored.
    if (TextUtils.isEmpty(text)) {
      builder.setEditHint(hint);
    } else {
      editText.setText(text);
    }
    EditTextHelper.moveCursorToEnd(editText);
    // Both buttons take the given labels but null listeners.
    builder.setSureButton(sureText, null);
    builder.setCancelButton(cancelText, null);
    builder.focusEditText();
    builder.showCentered();
    return builder;
  }
  
  public static AlertDialogBuilder showTwoButtonDialog(Context context, String title, String desc, String sureText, String cancelText, DialogInterface.OnClickListener sureListener, DialogInterface.OnClickListener cancelListener)
  {
    AlertDialogBuilder builder = null;
    if (((context instanceof BaseActivity)) && (((BaseActivity)context).isFinishing())) {
      return null;
    }
    builder = new AlertDialogBuilder(context);
    builder.setTitle(title);
    // Unlike showDialogWithMessage, desc is set even when it is null or empty, and no width is
    // forced.
    builder.setDesc(desc);
    builder.setSureButton(sureText, sureListener);
    builder.setCancelButton(cancelText, cancelListener);
    builder.showCentered();
    return builder;
  }
}
