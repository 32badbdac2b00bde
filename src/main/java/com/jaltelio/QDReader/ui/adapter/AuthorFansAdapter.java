/*
 * Shows a list of fans in a RecyclerView, one row per FansInfo with a portrait image and a name,
 * inside the content area of a HeaderFooterAdapter. The caller hands over the list with setFans,
 * and the row count and binding both read that same reference, so a null list means no rows.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.FansInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;

import java.util.List;

public class AuthorFansAdapter
  extends HeaderFooterAdapter
{
  private List<FansInfo> fans;
  protected LayoutInflater layoutInflater;
  private Context mContext;
  
  public AuthorFansAdapter(Context context)
  {
    super(context);
    mContext = context;
    layoutInflater = LayoutInflater.from(context);
  }
  
  @Override
  protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    AuthorFansTitleHolder holder = (AuthorFansTitleHolder)viewHolder;
    // The null check covers null entries inside the list as well as an unset list.
    FansInfo fansInfo = getFan(position);
    if (fansInfo != null)
    {
      // The same default portrait drawable is given for both drawable arguments of the loader.
      GlideLoaderUtil.loadImage(holder.fansImage, fansInfo.fansImg, R.drawable.default_portrait4fans, R.drawable.default_portrait4fans);
      holder.titleText.setText(fansInfo.fansName);
    }
  }
  
  @Override
  protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
  {
    return new AuthorFansTitleHolder(this, layoutInflater.inflate(R.layout.author_fans_title_item, null));
  }
  
  @Override
  protected int getContentItemCount()
  {
    if (fans == null) {
      return 0;
    }
    return fans.size();
  }
  
  @Override
  public long getItemId(int position)
  {
    // Row ids are just positions, so an item's id changes when the list is reordered.
    return position;
  }
  
  public FansInfo getFan(int position)
  {
    if (fans == null) {
      return null;
    }
    return fans.get(position);
  }
  
  public void setFans(List<FansInfo> fans)
  {
    this.fans = fans;
  }
}
