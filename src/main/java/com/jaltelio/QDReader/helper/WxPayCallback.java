/*
 * Ends the weixin flow: a "sendReq" result, in any case, stores the order's amount under the
 * WXTemp setting, and any other result string is shown as a toast.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class WxPayCallback
  implements IChargeProcess.CallBack
{
  final WxPayListener owner;
  
  WxPayCallback(WxPayListener paramWxPayListener)
  {
    this.owner = paramWxPayListener;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onResult(String paramString)
  {
    // A null result throws here, because equalsIgnoreCase is called on it.
    if (paramString.equalsIgnoreCase("sendReq")) {
      QDConfig.getInstance().SetSetting("WXTemp", this.owner.order.getAmount());
    } else {
      QDToast.show(this.owner.activity, paramString, 0);
    }
  }
}
