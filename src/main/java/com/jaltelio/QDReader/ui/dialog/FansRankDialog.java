/*
 * A dialog that shows one fan-ranking entry and lets the user act on it, with the action chosen by
 * type and by the reader's login and balance. bindData writes the action label, and onClick
 * decides what to do by comparing that label's text with string resources, so the label alone
 * records the chosen action. A successful vote comes back through FansRankCallback, which calls
 * showRewardDialog. setFansItem and setFanName are read while the view is built, and setCallback
 * must be called before any vote can succeed.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.callback.ResultCallback;
import com.jaltelio.QDReader.component.entity.RewardInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.util.ScreenUtil;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.ui.activity.ActionCallback;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.activity.FansListActivity;

import org.json.JSONObject;

public class FansRankDialog extends BaseDialog
  implements View.OnClickListener
{
  BaseActivity activity;
  private TextView actionView;
  private ActionCallback callback;
  long bookId;
  private String fanName;
  private RewardInfo fansItem;
  private TextView titleView;
  private TextView descView;
  private TextView valueView;
  int type;
  private View fansTopView;
  private RelativeLayout imageLayout;
  /**
   * cursor, page and pageSize are passed unchanged to BookApi.voteWithDonation; no shown code
   * changes them.
   */
  private int cursor = 0;
  private int page = 0;
  private int pageSize = 1;
  /**
   * score is the amount to give: the gold or silver amount for the two paid types, and 0
   * otherwise. It is compared against the balance.
   */
  private int score = 0;
  private ResultCallback fansCallback = new FansRankCallback(this);

  public FansRankDialog(Context context, long bookId, int type)
  {
    super(context);
    this.activity = ((BaseActivity)context);
    this.bookId = bookId;
    this.type = type;
  }

  @Override
  protected View createView()
  {
    this.fansTopView = this.inflater.inflate(R.layout.qd_fans_top_dialog, null);
    this.titleView = ((TextView)this.fansTopView.findViewById(R.id.tvTitle));
    this.descView = ((TextView)this.fansTopView.findViewById(R.id.tvDesc));
    this.valueView = ((TextView)this.fansTopView.findViewById(R.id.tvValue));
    this.actionView = ((TextView)this.fansTopView.findViewById(R.id.tvAction));
    this.imageLayout = ((RelativeLayout)this.fansTopView.findViewById(R.id.layoutImage));
    // The title reads fanName here, so setFanName must be called first. bindData may later
    // overwrite the title for the fans and ticket types.
    if ((this.type == 1) || (this.type == 2))
      this.titleView.setText(this.activity.getString(R.string.dashang) + " 《" + this.fanName + " 》");
    bindData();
    this.actionView.setOnClickListener(this);
    this.imageLayout.setOnClickListener(this);
    return this.fansTopView;
  }

  private void bindData()
  {
    // With no fans item nothing is bound, and the action label keeps whatever text the layout
    // gives it.
    if (this.fansItem != null)
    {
      if (this.type == FansListActivity.TYPE_GOLD)
      {
        String goldText = StringUtil.formatNumber(Integer.toString(this.fansItem.goldAmount));
        this.valueView.setText(goldText + this.activity.getString(R.string.dian));
        this.descView.setText(this.fansItem.goldMessage);
        this.score = this.fansItem.goldAmount;
      }
      else if (this.type == FansListActivity.TYPE_PLATINUM)
      {
        String silverText = StringUtil.formatNumber(Integer.toString(this.fansItem.silverAmount));
        this.valueView.setText(silverText + this.activity.getString(R.string.dian));
        this.descView.setText(this.fansItem.silverMessage);
        this.score = this.fansItem.silverAmount;
      }
      else if (this.type == FansListActivity.TYPE_FANS)
      {
        this.titleView.setText(this.fansItem.firstFansName);
        this.valueView.setVisibility(View.GONE);
        this.descView.setText(this.fansItem.firstFansMessage);
        this.descView.setTextColor(this.activity.getResources().getColor(R.color.color_4a4a4a));
      }
      else if (this.type == FansListActivity.TYPE_TICKET)
      {
        this.titleView.setText(this.fansItem.voteSetterName);
        this.valueView.setVisibility(View.GONE);
        this.descView.setText(this.fansItem.voteSetterMessage);
        this.descView.setTextColor(this.activity.getResources().getColor(R.color.color_4a4a4a));
      }
      // Label choice, for example with TYPE_GOLD and goldAmount 500: a logged-out user sees
      // R.string.dashang. A logged-in user with balance 300 sees R.string.chongzhi, since 300 <
      // 500, and with balance 800 sees R.string.dashang again. The fans and ticket types never get
      // R.string.chongzhi and show R.string.wozhidaole.
      if (!this.activity.isLoggedIn())
      {
        if ((this.type != FansListActivity.TYPE_FANS) && (this.type != FansListActivity.TYPE_TICKET))
          this.actionView.setText(this.activity.getString(R.string.dashang));
        else
          this.actionView.setText(this.activity.getString(R.string.wozhidaole));
      }
      else if (((this.fansItem.balance < this.score) && (this.type == FansListActivity.TYPE_GOLD)) || ((this.fansItem.balance < this.score) && (this.type == FansListActivity.TYPE_PLATINUM)))
      {
        this.actionView.setText(this.activity.getString(R.string.chongzhi));
      }
      else if ((this.type != FansListActivity.TYPE_FANS) && (this.type != FansListActivity.TYPE_TICKET))
      {
        this.actionView.setText(this.activity.getString(R.string.dashang));
      }
      else
      {
        this.actionView.setText(this.activity.getString(R.string.wozhidaole));
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.tvAction)
    {
      // Every branch dismisses the dialog after acting. A logged-out user is sent to the login
      // screen instead of charging or voting.
      if (this.actionView.getText().toString().equals(this.activity.getString(R.string.chongzhi)))
      {
        if (!this.activity.isLoggedIn())
        {
          this.activity.startLoginActivity();
          dismiss();
        }
        else
        {
          this.activity.openCharge("Interaction");
          dismiss();
        }
      }
      else if (this.actionView.getText().toString().equals(this.activity.getString(R.string.dashang)))
      {
        if (!this.activity.isLoggedIn())
        {
          this.activity.startLoginActivity();
          dismiss();
        }
        else
        {
          String message = this.activity.getString(R.string.kaolaoyixia_gengjingcai);
          // The vote uses score from bindData and the fixed paging fields. Its result arrives in
          // fansCallback, which may open the reward dialog after this one has been dismissed.
          BookApi.voteWithDonation(this.activity, this.bookId, this.fanName, this.score, message, 0, 0, this.cursor, this.page, this.pageSize, this.fansCallback);
          dismiss();
        }
      }
      else if ((this.actionView.getText().toString().equals(this.activity.getString(R.string.wozhidaole))) || (this.actionView.getText().toString().equals(this.activity.getString(R.string.haode))))
      {
        dismiss();
      }
    }
    else if (view.getId() == R.id.layoutImage)
    {
      dismiss();
    }
  }

  void showRewardDialog(JSONObject result)
  {
    // The reward dialog is the screen width minus 80dp: if dp2px(80) is 240 on a 1080-pixel
    // screen, it is 840 wide. It is shown with type 1, so its text comes from the Tips field.
    int width = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(80.0F);
    new DashangDialog(this.activity, R.drawable.v680_dashang, result, 1).showWithWidth(width);
    // callback must have been set through setCallback, because it is called on every successful
    // vote.
    this.callback.onAction();
  }

  public void setFanName(String fanName)
  {
    this.fanName = fanName;
  }

  public void setCallback(ActionCallback callback)
  {
    this.callback = callback;
  }

  public void setFansItem(RewardInfo fansItem)
  {
    this.fansItem = fansItem;
  }
}
