/*
 * Supplies a single header row for a user profile list inside a HeaderFooterAdapter. The click
 * listener, title and user JSON are stored by the setters and pushed into the UserHeadViewHolder
 * each time the row binds, so new values show only after the row is bound again.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.UserHeadViewHolder;

import org.json.JSONObject;

public class UserFileHeaderAdapter
  extends HeaderFooterAdapter
{
  private View.OnClickListener clickListener;
  private LayoutInflater layoutInflater;
  private String title;
  private JSONObject userInfo;
  
  public UserFileHeaderAdapter(Context context)
  {
    super(context);
    layoutInflater = LayoutInflater.from(context);
  }
  
  @Override
  protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    UserHeadViewHolder holder = (UserHeadViewHolder)viewHolder;
    holder.setClickListener(clickListener);
    // The title value is handed to setRandomHeadUrl as it stands.
    holder.setRandomHeadUrl(title);
    holder.bindData(userInfo);
  }
  
  @Override
  protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
  {
    return new UserHeadViewHolder(layoutInflater.inflate(R.layout.qd_user_file_header, null));
  }
  
  @Override
  protected int getContentItemCount()
  {
    // There is always one content row, even before user info is set, in which case bindData
    // receives null.
    return 1;
  }
  
  public void setClickListener(View.OnClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setUserInfo(JSONObject userInfo)
  {
    this.userInfo = userInfo;
  }
}
