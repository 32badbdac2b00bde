/*
 * Handles both QuickChargeDialog buttons. The quick one starts payment with the dialog's price and
 * its chargeInfo, which is set when the view is built; the other opens the charge page. Either one
 * then dismisses the dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.PayHelper;

class QuickChargeClickListener
  implements View.OnClickListener
{
  final QuickChargeDialog dialog;

  QuickChargeClickListener(QuickChargeDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.quick_charge_layout)
    {
      PayHelper.startCharge(this.dialog.activity, this.dialog.price, this.dialog.chargeInfo, null);
      this.dialog.dismiss();
    }
    else if (view.getId() == R.id.other_charge_layout)
    {
      this.dialog.activity.openCharge("Interaction");
      this.dialog.dismiss();
    }
  }
}
