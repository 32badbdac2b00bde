/*
 * Offers a one-tap charge for the fee a JSON response asks for, using the last charge channel,
 * beside a link to the full charge page. createView reads price and balance from the JSON, then
 * fills a QuickChargeView and gives both its buttons one QuickChargeClickListener. That listener
 * reads price, chargeInfo and activity back from this dialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.view.QuickChargeView;

import org.json.JSONObject;

public class QuickChargeDialog extends BaseDialog
{
  float price;
  private String balance;
  ChargeInfo chargeInfo;
  private View.OnClickListener clickListener = new QuickChargeClickListener(this);
  BaseActivity activity;

  private JSONObject data;
  private QuickChargeView chargeView;

  public QuickChargeDialog(Context context, JSONObject data)
  {
    super(context);
    this.activity = ((BaseActivity)context);
    this.data = data;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  protected View createView()
  {
    this.chargeView = new QuickChargeView(this.activity);
    // bindData has to run before the balance text and the quick-charge label are built, because
    // both read the fields it fills.
    bindData();
    String balanceText = String.format(this.activity.getString(R.string.booklist_tips_authorshow_banlance), new Object[] { this.balance });
    SpannableString balanceSpan = new SpannableString(balanceText);
    // The charge_product style covers index 3 to the end, so the first three characters of the
    // formatted text keep the view's default look.
    balanceSpan.setSpan(new TextAppearanceSpan(this.activity, R.style.charge_product), 3, balanceText.length(), 33);
    this.chargeView.setUserBalanceText(balanceSpan);
    this.chargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
    this.chargeView.setChargeChannel(this.chargeInfo);
    this.chargeView.setQuickChargeText(this.chargeInfo.name + " ¥ " + this.price);
    this.chargeView.setOtherChargeListener(this.clickListener);
    this.chargeView.setQuickChargeListener(this.clickListener);
    return this.chargeView;
  }

  private void bindData()
  {
    if (this.data != null)
    {
      // NeedFee is divided by 100: a NeedFee of 1250 becomes 12.5, shown as the channel name
      // followed by " ¥ 12.5".
      this.price = (this.data.optInt("NeedFee") / 100.0F);
      this.balance = this.data.optString("Balance");
    }
  }
}
