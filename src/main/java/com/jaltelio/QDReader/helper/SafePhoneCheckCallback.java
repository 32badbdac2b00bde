/*
 * Handles the response of the safe-phone check started by LoginHelper.checkSafePhone. A Data
 * object whose HasSafePhone is 1 reports success to the StatusCallback. Any other value reports
 * failure, then opens a PhoneBindDialog at 80% of screen width whose dismissal goes to
 * SafePhoneDismissListener. A failed request reports failure and shows the server's error message
 * as a toast.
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
import com.jaltelio.QDReader.ui.dialog.PhoneBindDialog;

import org.json.JSONObject;

final class SafePhoneCheckCallback extends HttpCallback
{
  final StatusCallback callback;
  /**
   * Package-visible so SafePhoneDismissListener can read it when deciding whether to finish the
   * screen.
   */
  final Context context;

  SafePhoneCheckCallback(StatusCallback callback, Context context)
  {
    this.callback = callback;
    this.context = context;
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  @Override
  public void onFailure(QDHttpResp resp)
  {
    if (callback != null)
      callback.onResult(false, null);
    if (resp != null)
      QDToast.show(context, resp.getErrorMessage(), Toast.LENGTH_LONG);
  }

  @Override
  public void onSuccess(QDHttpResp resp)
  {
    // A missing response, JSON body or Data object ends here without calling the callback, so
    // callers must not rely on always getting a result.
    if ((resp != null) && (resp.getJson() != null))
    {
      JSONObject data = resp.getJson().optJSONObject("Data");
      if (data != null)
      {
        // optInt returns 0 for a missing key, so a response without HasSafePhone counts as having
        // no phone.
        if (data.optInt("HasSafePhone") == 1)
        {
          if (callback != null)
            callback.onResult(true, data);
        }
        else
        {
          // The callback hears false before the dialog opens, so it is not told whether the user
          // later binds a phone.
          if (callback != null)
            callback.onResult(false, data);
          PhoneBindDialog dialog = new PhoneBindDialog(context, 1, data);
          dialog.setOnDismissListener(new SafePhoneDismissListener(this));
          dialog.showWithWidth((int)(ScreenUtil.getScreenWidth() * 0.8F));
        }
      }
    }
  }
}
