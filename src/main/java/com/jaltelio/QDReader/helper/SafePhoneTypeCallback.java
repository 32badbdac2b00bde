/*
 * Handles the action-limit response started by LoginHelper.checkSafePhoneWithType. A Passed value
 * of 1 reports success. A Passed value of 0 reports failure and opens a PhoneBindDialog at 85% of
 * screen width. A failed request may redirect to login, shows the error as a toast and reports
 * failure.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.PhoneBindDialog;

import org.json.JSONObject;

final class SafePhoneTypeCallback extends HttpCallback
{
  final Context context;
  final StatusCallback callback;

  SafePhoneTypeCallback(Context context, StatusCallback callback)
  {
    this.context = context;
    this.callback = callback;
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onFailure(QDHttpResp resp)
  {
    if (resp != null)
    {
      // A 401 from a BaseActivity opens the login screen, but the error toast still shows and the
      // callback still hears false.
      if ((resp.getCode() == 401) && ((context instanceof BaseActivity)))
        ((BaseActivity)context).startLoginActivity();
      QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
    }
    // Unlike in SafePhoneCheckCallback, the callback is told after the toast, and it is told even
    // when resp is null.
    if (callback != null)
      callback.onResult(false, null);
  }

  @Override
  public void onSuccess(QDHttpResp resp)
  {
    if ((resp != null) && (resp.getJson() != null))
    {
      JSONObject data = resp.getJson().optJSONObject("Data");
      if (data != null)
      {
        int passed = data.optInt("Passed");
        // optInt gives 0 when Passed is absent, so a missing field takes the dialog branch.
        if (passed == 0)
        {
          if (callback != null)
            callback.onResult(false, data);
          new PhoneBindDialog(context, 2, data).showWithWidth((int)(ScreenUtil.getScreenWidth() * 0.85F));
        }
        else if ((passed == 1) && (callback != null))
        {
          // Any Passed value other than 0 or 1, for example 2, reaches neither the callback nor
          // the dialog.
          callback.onResult(true, data);
        }
      }
    }
  }
}
