/*
 * Lists LinkInfo entries on a debug settings screen, with each entry's type field choosing the
 * row: 0 a title, 1 a URL row, 2 a footer settings panel, anything else a blank view.
 * onCreateViewHolder builds the holder for that type and onBindViewHolder fills title and URL
 * rows, giving URL rows the CommentPopListener passed at construction.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.LinkInfo;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.view.CommentPopListener;
import com.jaltelio.QDReader.ui.holder.DebugSettingsPanel;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.holder.UrlItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DebugSettingAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  private Context context;
  private LayoutInflater inflater;
  /**
   * Starts empty; setItems may replace it with null, which the count and item getters treat as no
   * rows.
   */
  private List<LinkInfo> items = new ArrayList<>();
  private CommentPopListener listener;
  
  public DebugSettingAdapter(Context context, CommentPopListener listener)
  {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.listener = listener;
  }
  
  private LinkInfo getItem(int position)
  {
    if (items != null) {
      return items.get(position);
    }
    return null;
  }
  
  @Override
  public int getItemCount()
  {
    if (items != null) {
      return items.size();
    }
    return 0;
  }
  
  @Override
  public int getItemViewType(int position)
  {
    // An unset list or a negative position maps to the title type.
    if ((items == null) || (position < 0) || (position > items.size())) {
      return 0;
    }
    return items.get(position).type;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    LinkInfo linkInfo = getItem(position);
    if (linkInfo == null) {
      return;
    }
    // Example: an entry with type 0 only has its extra text shown in the title row.
    if (getItemViewType(position) == 0)
    {
      ((DebugTitleHolder)holder).typeText.setText(linkInfo.extra);
      return;
    }
    // Footer panels and blank rows need no binding here.
    if (getItemViewType(position) != 1) {
      return;
    }
    UrlItemViewHolder urlHolder = (UrlItemViewHolder)holder;
    urlHolder.setAddMode(linkInfo.ownFlag);
    urlHolder.setUrlType(linkInfo.sortOrder);
    urlHolder.setItemListener(listener);
    // The holder is told its position at bind time, along with the add mode, the sort order and
    // the shared listener.
    urlHolder.setSelectedPosition(position);
    // An ownFlag row is the add entry: it hides the address and comment texts and shows only the
    // add image.
    if (linkInfo.ownFlag)
    {
      urlHolder.addressText.setVisibility(View.GONE);
      urlHolder.addressCommentsText.setVisibility(View.GONE);
      urlHolder.addItemImage.setVisibility(View.VISIBLE);
      return;
    }
    urlHolder.addressText.setVisibility(View.VISIBLE);
    urlHolder.addressCommentsText.setVisibility(View.VISIBLE);
    if (linkInfo.test.equals("1")) {
      urlHolder.addressText.setTextColor(context.getResources().getColor(R.color.color_d23e3b));
    } else {
      urlHolder.addressText.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
    }
    // Both texts take color_d23e3b for an enabled entry and color_4a4a4a for a disabled one.
    if (!linkInfo.enabled)
    {
      urlHolder.addressText.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
      urlHolder.addressCommentsText.setTextColor(context.getResources().getColor(R.color.color_4a4a4a));
    }
    else
    {
      urlHolder.addressText.setTextColor(context.getResources().getColor(R.color.color_d23e3b));
      urlHolder.addressCommentsText.setTextColor(context.getResources().getColor(R.color.color_d23e3b));
    }
    urlHolder.addressText.setText(linkInfo.url);
    urlHolder.addressCommentsText.setText(linkInfo.desc);
    // The add image is hidden explicitly because a recycled holder may have shown it for an add
    // entry.
    urlHolder.addItemImage.setVisibility(View.GONE);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    if (viewType == 0) {
      return new DebugTitleHolder(this, inflater.inflate(R.layout.debug_setting_title, null));
    }
    if (viewType == 1) {
      // URL holders receive this adapter and the list reference held when the holder is created.
      return new UrlItemViewHolder(context, inflater.inflate(R.layout.debug_setting_list_item, null), this, items);
    }
    if (viewType == 2) {
      return new DebugSettingsPanel(inflater.inflate(R.layout.debug_setting_footer, null), context);
    }
    return new ItemViewHolder(new View(context));
  }
  
  public void setItems(List<LinkInfo> items)
  {
    this.items = items;
  }
}
