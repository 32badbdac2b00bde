/*
 * Receives the server's reply to a weixin order request. Errors become toasts, and a success of
 * type 0 passes its JSON extra, as text, to the charge process that PayHelper.startCharge checked
 * for installation. It keeps the ChargeInfo3 order so that WxPayCallback can read its amount.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONObject;

final class WxPayListener
  implements ChargeCallback
{
  final IChargeProcess process;
  final BaseActivity activity;
  /**
   * Read by WxPayCallback to save the amount once the request has been sent.
   */
  final ChargeInfo3 order;
  
  WxPayListener(IChargeProcess paramIChargeProcess, BaseActivity paramBaseActivity, ChargeInfo3 paramChargeInfo3)
  {
    this.process = paramIChargeProcess;
    this.activity = paramBaseActivity;
    this.order = paramChargeInfo3;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onError(int paramInt, String paramString)
  {
    // Code -9 shows the fixed pay_result_fail string instead of the server's message.
    if (paramInt != -9) {
      QDToast.show(this.activity, paramString, false);
    } else {
      QDToast.show(this.activity, this.activity.getString(R.string.pay_result_fail), false);
    }
  }
  
  @Override
  public void onSuccess(BaseDetail paramBaseDetail)
  {
    // Other types are ignored without feedback, and the cast below assumes extra is a JSONObject
    // without any guard.
    if (paramBaseDetail.type == 0)
    {
      JSONObject localJSONObject = (JSONObject)paramBaseDetail.extra;
      this.process.pay(this.activity, localJSONObject.toString(), new WxPayCallback(this));
    }
  }
}
