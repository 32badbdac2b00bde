/*
 * A dialog driven by a JSON object and a type. Type 1 shows a single message with the share
 * layout, and type 2 shows a title and two requirement rows, each marked as met or not. The
 * cancel-style taps and the go button all dismiss the dialog and finish the host when that host is
 * a CreateRecomBookListActivity. The go button first hands ActionUrl to DeepLinkRouter.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;
import com.jaltelio.QDReader.other.DeepLinkRouter;
import com.jaltelio.QDReader.ui.activity.CreateRecomBookListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneBindDialog extends BaseDialog
  implements View.OnClickListener
{
  private String actionUrl;
  private TextView actionView;
  private RelativeLayout shareLayout;
  private TextView bindDescView;
  private TextView bindView;
  private JSONObject data;
  private TextView descView;
  private TextView goView;
  private RelativeLayout imageLayout;
  private TextView pauseView;
  private TextView titleView;
  private int type;
  private TextView valueView;
  private View phoneBindView;
  private Context hostContext;

  public PhoneBindDialog(Context context, int type, JSONObject data)
  {
    super(context);
    this.hostContext = context;
    this.type = type;
    this.data = data;
  }

  @Override
  protected View createView()
  {
    this.phoneBindView = this.inflater.inflate(R.layout.qd_phone_bind, null);
    this.titleView = ((TextView)this.phoneBindView.findViewById(R.id.tvTitle));
    this.bindView = ((TextView)this.phoneBindView.findViewById(R.id.tvBind));
    this.bindDescView = ((TextView)this.phoneBindView.findViewById(R.id.tvBindDesc));
    this.valueView = ((TextView)this.phoneBindView.findViewById(R.id.tvValue));
    this.descView = ((TextView)this.phoneBindView.findViewById(R.id.tvDesc));
    this.actionView = ((TextView)this.phoneBindView.findViewById(R.id.tvAction));
    this.pauseView = ((TextView)this.phoneBindView.findViewById(R.id.tvPause));
    this.goView = ((TextView)this.phoneBindView.findViewById(R.id.tvGo));
    this.imageLayout = ((RelativeLayout)this.phoneBindView.findViewById(R.id.layoutImage));
    this.shareLayout = ((RelativeLayout)this.phoneBindView.findViewById(R.id.layoutForShare));
    bindData();
    this.actionView.setOnClickListener(this);
    this.pauseView.setOnClickListener(this);
    this.goView.setOnClickListener(this);
    this.imageLayout.setOnClickListener(this);
    return this.phoneBindView;
  }

  @Override
  public void onClick(View view)
  {
    if ((view.getId() == R.id.layoutImage) || (view.getId() == R.id.tvAction) || (view.getId() == R.id.tvPause))
    {
      dismiss();
      // Only this host activity is closed along with the dialog; any other context stays open.
      if ((this.hostContext instanceof CreateRecomBookListActivity))
        ((CreateRecomBookListActivity)this.hostContext).finish();
    }
    else if (view.getId() == R.id.tvGo)
    {
      // actionUrl stays null only when data was null. With data present, optString gives an empty
      // string for a missing key, and that string is still parsed and passed on.
      if (this.actionUrl != null)
        DeepLinkRouter.handleUpdateConfig(this.hostContext, Uri.parse(this.actionUrl));
      dismiss();
      if ((this.hostContext instanceof CreateRecomBookListActivity))
        ((CreateRecomBookListActivity)this.hostContext).finish();
    }
  }

  private void bindData()
  {
    // With null data nothing is bound, and every view keeps its layout default.
    if (this.data != null)
    {
      this.actionUrl = this.data.optString("ActionUrl");
      this.pauseView.setText(this.data.optString("CancelText"));
      this.goView.setText(this.data.optString("ActionText"));
      // Type 1 hides the four requirement views and the action button, leaving the title and the
      // share layout visible.
      if (this.type == 1)
      {
        this.titleView.setText(this.data.optString("Message"));
        this.actionView.setVisibility(View.GONE);
        this.shareLayout.setVisibility(View.VISIBLE);
        this.bindDescView.setVisibility(View.GONE);
        this.bindView.setVisibility(View.GONE);
        this.descView.setVisibility(View.GONE);
        this.valueView.setVisibility(View.GONE);
      }
    }
    else
    {
      return;
    }
    // Type 2 needs at least two entries in Limits and uses only the first two. With fewer entries,
    // both rows keep their layout text.
    if (this.type == 2)
    {
      this.titleView.setText(this.data.optString("Title"));
      JSONArray limits = this.data.optJSONArray("Limits");
      if ((limits != null) && (limits.length() >= 2))
      {
        bindLimit(1, limits.optJSONObject(0), this.bindView, this.bindDescView);
        bindLimit(2, limits.optJSONObject(1), this.valueView, this.descView);
      }
    }
  }

  private void bindLimit(int index, JSONObject limit, TextView nameView, TextView tipsView)
  {
    if ((limit == null) || (nameView == null) || (tipsView == null))
      return;
    Drawable drawable;
    // Passed == 0 means the requirement is not met yet
    if (limit.optInt("Passed") == 0)
    {
      drawable = this.hostContext.getResources().getDrawable(R.drawable.v686_no_bind);
      // An unmet first row shows the share layout and hides the action view; an unmet second row
      // does the reverse. The rows are bound first then second, so when both are unmet the second
      // wins and the action view shows.
      if (index == 1)
      {
        this.shareLayout.setVisibility(View.VISIBLE);
        this.actionView.setVisibility(View.GONE);
      }
      else
      {
        this.shareLayout.setVisibility(View.GONE);
        this.actionView.setVisibility(View.VISIBLE);
      }
    }
    else if (limit.optInt("Passed") == 1)
    {
      drawable = this.hostContext.getResources().getDrawable(R.drawable.v686_binded);
    }
    else
    {
      // A Passed value other than 0 or 1 gets no icon, and passing null to setCompoundDrawables
      // clears any icon the row had.
      drawable = null;
    }
    // setCompoundDrawables uses the drawable's own bounds, and a drawable fresh from resources has
    // empty bounds and would not show, so the bounds are set to its minimum size.
    if (drawable != null)
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    nameView.setCompoundDrawablePadding(DensityUtil.dp2px(10.0F));
    nameView.setCompoundDrawables(drawable, null, null, null);
    nameView.setText(limit.optString("LimitName"));
    tipsView.setText(limit.optString("Tips"));
  }
}
