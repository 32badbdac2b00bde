/*
 * Handles the server's reply to a payment-order submission. On error it shows a toast with the
 * server's message, or a fixed failure string when the code is -9. On success it checks that the
 * reply's type is 0 and its extra is an ExtraInfo, then hands the extra's url to the charge
 * process that ChargeProcessFactory builds for 1, and AlipayResultCallback reports the outcome.
 * PayHelper.startCharge creates this listener only when startNativePay declines.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.ChargeProcessFactory;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

final class AlipayListener
  implements ChargeCallback
{
  /**
   * Used here for toasts and string lookup; AlipayResultCallback also reads it through its owner
   * for its own toast and broadcast.
   */
  final BaseActivity activity;
  
  AlipayListener(BaseActivity paramBaseActivity)
  {
    this.activity = paramBaseActivity;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onError(int paramInt, String paramString)
  {
    if (paramInt != -9) {
      QDToast.show(this.activity, paramString, false);
    } else {
      QDToast.show(this.activity, this.activity.getString(R.string.pay_result_fail), false);
    }
  }
  
  @Override
  public void onSuccess(BaseDetail paramBaseDetail)
  {
    // Any other type or extra class ends here silently, with no toast.
    if ((paramBaseDetail.type == 0) && ((paramBaseDetail.extra instanceof ExtraInfo)))
    {
      String localString = ((ExtraInfo)paramBaseDetail.extra).url;
      IChargeProcess localIChargeProcess = ChargeProcessFactory.createProcess(1);
      // A null process from the factory also drops the payment without any feedback.
      if (localIChargeProcess != null) {
        localIChargeProcess.pay(this.activity, localString, new AlipayResultCallback(this));
      }
    }
  }
}
