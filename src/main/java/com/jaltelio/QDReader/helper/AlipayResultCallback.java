/*
 * Parses the charge process's raw result string into an AlipayResult and shows its message as a
 * toast when there is one. Only when the result code equals "9000" does it also send an
 * "android.intent.action.ALIPAY" broadcast carrying data_result "0". In non-cps builds the
 * ChargeReceiver that PayHelper.registerPayReceiver registers listens for that action.
 */
package com.jaltelio.QDReader.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.book2.AlipayResult;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class AlipayResultCallback
  implements IChargeProcess.CallBack
{
  final AlipayListener owner;
  
  AlipayResultCallback(AlipayListener paramAlipayListener)
  {
    this.owner = paramAlipayListener;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onResult(String paramString)
  {
    // A null or empty result does nothing at all.
    if (!TextUtils.isEmpty(paramString))
    {
      AlipayResult localAlipayResult = new AlipayResult(paramString);
      if ((localAlipayResult.message != null) && (!TextUtils.isEmpty(localAlipayResult.message))) {
        QDToast.show(this.owner.activity, localAlipayResult.message, 1);
      }
      // The toast above and this broadcast are independent, so a message is still shown when the
      // code differs.
      if ("9000".equals(localAlipayResult.resultCode))
      {
        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.ALIPAY");
        Bundle localBundle = new Bundle();
        localBundle.putString("data_result", String.valueOf(0));
        localIntent.putExtras(localBundle);
        this.owner.activity.sendBroadcast(localIntent);
      }
    }
  }
}
