/*
 * A result dialog that fills an image, a description and two buttons from a JSON response,
 * choosing the description by an integer type from 1 to 4. The constructor that takes data needs a
 * BaseActivity as its context, because bindData and onClick call activity methods for strings,
 * deep links and sharing. bindData runs inside createView, so setFlowerCount must be called before
 * the dialog is shown. The protected constructor leaves data and activity unset, for subclasses
 * such as ConfirmDialog that override bindData.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import org.json.JSONObject;

public class DashangDialog extends BaseDialog
  implements View.OnClickListener
{
  protected TextView descView;
  protected ImageView closeView;
  protected ImageView imageView;
  protected TextView shareView;
  protected TextView doneView;
  private String actionUrl;
  private JSONObject data;
  private RelativeLayout imageLayout;
  private int type;
  private int imageRes;
  protected View dialogView;
  private BaseActivity activity;
  private int flowerCount;

  protected DashangDialog(Context context)
  {
    super(context);
  }

  public DashangDialog(Context context, int imageRes, JSONObject data, int type)
  {
    super(context);
    this.activity = ((BaseActivity)context);
    this.data = data;
    this.imageRes = imageRes;
    this.type = type;
  }

  @Override
  public void onClick(View view)
  {
    if ((view.getId() == R.id.layoutImage) || (view.getId() == R.id.tvDone))
    {
      dismiss();
      return;
    }
    if (view.getId() == R.id.tvShare)
    {
      // The deep link opens only when the label differs from the default share text. Type 4 always
      // goes on to the share branch below, whatever the label says.
      if ((!this.shareView.getText().toString().equals(this.activity.getString(R.string.fenxiang))) && (this.type != 4))
      {
        this.activity.openDeepLink(this.actionUrl);
        dismiss();
        return;
      }
    }
    else
    {
      // Any view other than the three wired in createView ends here and never reaches the share
      // code.
      return;
    }
    // This is reached only from tvShare, when the label equals R.string.fenxiang or the type is 4.
    // For types other than 4 nothing more happens, so the tap leaves the dialog open. A type-4
    // share also needs a Data object in the JSON; without one the dialog stays open as well.
    if ((this.type == 4) && (this.data != null))
    {
      JSONObject shareData = this.data.optJSONObject("Data");
      if (shareData != null)
      {
        String shareImgUrl = shareData.optString("shareImgUrl");
        String shareTitle = shareData.optString("shareTitle");
        String shareUrl = shareData.optString("shareUrl");
        if ((this.activity instanceof BaseActivity))
          ShareHelper.shareContent(this.activity, shareTitle, "", shareUrl, shareImgUrl, 8);
        dismiss();
      }
    }
  }

  @Override
  protected View createView()
  {
    this.dialogView = this.inflater.inflate(R.layout.qd_dashang_common_dialog, null);
    this.closeView = ((ImageView)this.dialogView.findViewById(R.id.ivClose));
    this.imageView = ((ImageView)this.dialogView.findViewById(R.id.imgDashang));
    this.descView = ((TextView)this.dialogView.findViewById(R.id.tvDoneDesc));
    this.shareView = ((TextView)this.dialogView.findViewById(R.id.tvShare));
    this.doneView = ((TextView)this.dialogView.findViewById(R.id.tvDone));
    this.imageLayout = ((RelativeLayout)this.dialogView.findViewById(R.id.layoutImage));
    this.imageView.setImageResource(this.imageRes);
    bindData();
    this.imageLayout.setOnClickListener(this);
    this.shareView.setOnClickListener(this);
    this.doneView.setOnClickListener(this);
    // Running bindData again after the listeners above are set lets an override such as
    // ConfirmDialog's put its own button listeners back in place of this dialog's.
    bindData();
    return this.dialogView;
  }

  protected void bindData()
  {
    if (this.data != null)
    {
      if (this.type == 1)
      {
        this.descView.setText(this.data.optString("Tips"));
      }
      else if (this.type == 2)
      {
        String fanValue = StringUtil.formatNumber(this.data.optString("FanValue"));
        // The format string receives the MonthTicket count and the FanValue after
        // StringUtil.formatNumber, and the result is coloured from its first plus sign onward.
        showFormattedText(String.format(this.activity.getString(R.string.interaction_success_yp_txt), new Object[] { Integer.valueOf(this.data.optInt("MonthTicket")), fanValue }));
      }
      else if (this.type == 3)
      {
        String recommText = String.format(this.activity.getString(R.string.interaction_success_tjp_txt), new Object[] { Integer.valueOf(this.data.optInt("RecommTicket")) });
        this.descView.setText(recommText);
      }
      else if (this.type == 4)
      {
        String flowerText = String.format(this.activity.getString(R.string.booklist_flowers_send), new Object[] { Integer.valueOf(this.flowerCount) });
        this.descView.setText(flowerText);
      }
      // An empty or missing BtnText or BtnText2 falls back to R.string.fenxiang or R.string.haode.
      // onClick compares the share label against R.string.fenxiang to choose between sharing and
      // the deep link.
      String shareText = StringUtil.isEmpty(this.data.optString("BtnText")) ? this.activity.getString(R.string.fenxiang) : this.data.optString("BtnText");
      this.shareView.setText(shareText);
      String doneText = StringUtil.isEmpty(this.data.optString("BtnText2")) ? this.activity.getString(R.string.haode) : this.data.optString("BtnText2");
      this.doneView.setText(doneText);
      this.actionUrl = this.data.optString("ActionUrl");
    }
  }

  private void showFormattedText(String text)
  {
    // Colours everything from the first '+' to the end. For "Voted 2+50", parts[0] is "Voted 2",
    // so indices 7 to 10 get the #d43c33 span. Without a '+', the span starts at the end and
    // colours nothing. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
    String[] parts = text.split("\\+");
    SpannableString spannable = new SpannableString(text);
    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#d43c33")), parts[0].length(), text.length(), 33);
    if (this.descView != null)
      this.descView.setText(spannable);
  }

  public void setFlowerCount(int flowerCount)
  {
    this.flowerCount = flowerCount;
  }
}
