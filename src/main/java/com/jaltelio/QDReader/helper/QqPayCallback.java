/*
 * Final step of the qqwallet flow: whatever result string the charge process reports is shown as a
 * toast on the owning QqPayListener's activity, with no parsing and no broadcast.
 */
package com.jaltelio.QDReader.helper;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.recharge.process.IChargeProcess;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

class QqPayCallback
  implements IChargeProcess.CallBack
{
  final QqPayListener owner;
  
  QqPayCallback(QqPayListener paramQqPayListener)
  {
    this.owner = paramQqPayListener;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void onResult(String paramString)
  {
    QDToast.show(this.owner.activity, paramString, 0);
  }
}
