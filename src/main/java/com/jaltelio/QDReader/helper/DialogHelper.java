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
  
  public static void showDefaultDialog(Context paramContext)
  {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    LoginErrorView localLoginErrorView = new LoginErrorView(paramContext, localAlertDialogBuilder);
    localAlertDialogBuilder.setCustomView(localLoginErrorView);
    localAlertDialogBuilder.show();
  }
  
  public static AlertDialogBuilder showDialogWithMessage(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2)
  {
    AlertDialogBuilder localAlertDialogBuilder = null;
    if (((paramContext instanceof BaseActivity)) && (((BaseActivity)paramContext).isFinishing())) {
      return null;
    }
    localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(paramString1);
    if ((paramString2 != null) && (paramString2.length() > 0)) {
      localAlertDialogBuilder.setDesc(paramString2);
    }
    if ((paramString3 != null) && (paramString3.length() > 0)) {
      localAlertDialogBuilder.setDesc2(paramString3);
    }
    localAlertDialogBuilder.setWidth(DensityUtil.dp2px(270.0F));
    localAlertDialogBuilder.setSureButton(paramString4, paramOnClickListener1);
    localAlertDialogBuilder.setCancelButton(paramString5, paramOnClickListener2);
    localAlertDialogBuilder.showCentered();
    return localAlertDialogBuilder;
  }
  
  public static AlertDialogBuilder showDoubleInputDialog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    AlertDialogBuilder localAlertDialogBuilder = null;
    if (((paramContext instanceof BaseActivity)) && (((BaseActivity)paramContext).isFinishing())) {
      return null;
    }
    localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    EditText localEditText1 = localAlertDialogBuilder.getEditTextView();
    EditText localEditText2 = localAlertDialogBuilder.getEditText2View();
    if (TextUtils.isEmpty(paramString1)) {
      localAlertDialogBuilder.adjustMargins();
    } else {
      localAlertDialogBuilder.setTitle(paramString1);
    }
    if (!StringUtil.isEmpty(paramString2)) {
      localAlertDialogBuilder.setEditText(paramString2);
    }
    if (!StringUtil.isEmpty(paramString3)) {
      localEditText2.setText(paramString3);
    }
    if (!StringUtil.isEmpty(paramString4)) {
      localAlertDialogBuilder.setEditHint(paramString4);
    }
    if (!StringUtil.isEmpty(paramString5)) {
      localAlertDialogBuilder.setEditHint2(paramString5);
    }
    EditTextHelper.moveCursorToEnd(localEditText1);
    EditTextHelper.moveCursorToEnd(localEditText2);
    localAlertDialogBuilder.setSureButton("", null);
    localAlertDialogBuilder.setCancelButton("", null);
    localAlertDialogBuilder.focusEditText();
    localAlertDialogBuilder.showCentered();
    return localAlertDialogBuilder;
  }
  
  public static AlertDialogBuilder showInputDialog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    AlertDialogBuilder localAlertDialogBuilder = null;
    if (((paramContext instanceof BaseActivity)) && (((BaseActivity)paramContext).isFinishing())) {
      return null;
    }
    localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    EditText localEditText = localAlertDialogBuilder.getEditTextView();
    if (TextUtils.isEmpty(paramString1)) {
      localAlertDialogBuilder.adjustMargins();
    } else {
      localAlertDialogBuilder.setTitle(paramString1);
    }
    if (TextUtils.isEmpty(paramString2)) {
      localAlertDialogBuilder.setEditHint(paramString3);
    } else {
      localEditText.setText(paramString2);
    }
    EditTextHelper.moveCursorToEnd(localEditText);
    localAlertDialogBuilder.setSureButton(paramString4, null);
    localAlertDialogBuilder.setCancelButton(paramString5, null);
    localAlertDialogBuilder.focusEditText();
    localAlertDialogBuilder.showCentered();
    return localAlertDialogBuilder;
  }
  
  public static AlertDialogBuilder showTwoButtonDialog(Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2)
  {
    AlertDialogBuilder localAlertDialogBuilder = null;
    if (((paramContext instanceof BaseActivity)) && (((BaseActivity)paramContext).isFinishing())) {
      return null;
    }
    localAlertDialogBuilder = new AlertDialogBuilder(paramContext);
    localAlertDialogBuilder.setTitle(paramString1);
    localAlertDialogBuilder.setDesc(paramString2);
    localAlertDialogBuilder.setSureButton(paramString3, paramOnClickListener1);
    localAlertDialogBuilder.setCancelButton(paramString4, paramOnClickListener2);
    localAlertDialogBuilder.showCentered();
    return localAlertDialogBuilder;
  }
}
