/*
 * Backs a single-choice list of report reasons, with one checkbox and one title per row.
 * selectedPosition picks the single checked row, and setSelectedPosition redraws the list so only
 * that row appears checked.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.cps.R;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter
{
  private Context context;
  private List<String> items = new ArrayList<String>();
  /**
   * -1 matches no position, so no row is checked at the start.
   */
  private int selectedPosition = -1;

  public ReportAdapter(Context context)
  {
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ReportHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.common_report_listview_item, null);
      holder = new ReportHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ReportHolder)convertView.getTag();
    }
    holder.checkBox.setChecked(position == this.selectedPosition);
    holder.title.setText(this.items.get(position));

    return convertView;
  }

  @Override
  public int getCount()
  {
    // isItemsEmpty also covers a null list passed to setItems, so the count is 0 instead of a
    // crash.
    return isItemsEmpty() ? 0 : this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return isItemsEmpty() ? null : this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public void setItems(List<String> items) {
    // Does not call notifyDataSetChanged, unlike setSelectedPosition.
    this.items = items;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  private boolean isItemsEmpty() {
    return (this.items == null) || (this.items.size() == 0);
  }
}
