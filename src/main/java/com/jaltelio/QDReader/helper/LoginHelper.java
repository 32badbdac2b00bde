/*
 * Runs one of two server checks about the user's bound phone, gated on login. A BaseActivity whose
 * user is not logged in is sent to the login screen instead. Any other Context, or a logged-in
 * BaseActivity, makes the API call. Results arrive through SafePhoneCheckCallback or
 * SafePhoneTypeCallback, which report to the given StatusCallback and may open a phone-binding
 * dialog.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ActionApi;
import com.jaltelio.QDReader.component.api.StatusCallback;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

public class LoginHelper
{
  public LoginHelper()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public static void checkSafePhone(Context context, StatusCallback callback)
  {
    // instanceof is tested first, so the cast to BaseActivity only runs when it is valid.
    if ((!(context instanceof BaseActivity)) || (((BaseActivity)context).isLoggedIn()))
    {
      ActionApi.checkSafePhone(context, new SafePhoneCheckCallback(callback, context));
      return;
    }
    ((BaseActivity)context).startLoginActivity();
  }

  public static void checkSafePhoneWithType(Context context, int type, StatusCallback callback)
  {
    if ((!(context instanceof BaseActivity)) || (((BaseActivity)context).isLoggedIn()))
    {
      // type is passed through unchanged as the action whose limit the server checks.
      ActionApi.validateActionLimit(context, type, new SafePhoneTypeCallback(context, callback));
      return;
    }
    ((BaseActivity)context).startLoginActivity();
  }
}
