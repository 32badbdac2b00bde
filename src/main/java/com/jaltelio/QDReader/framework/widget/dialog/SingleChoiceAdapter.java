/*
 * Adapter for a single-choice list: it shows each item as a row with a title and an optional
 * checkbox, and checks the row whose index equals selectedIndex. Rows are recycled through a
 * holder kept in the row's tag. ListAlertDialogBuilder updates selectedIndex on click and calls
 * notifyDataSetChanged to redraw the checks.
 */
package com.jaltelio.QDReader.framework.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.LayoutIds;
import com.jaltelio.QDReader.framework.widget.ViewIds;

public class SingleChoiceAdapter extends BaseAdapter {
  /**
   * -1 means no row is checked; any index outside the items also checks none.
   */
  public int selectedIndex = -1;
  private Context context;

  /**
   * Must be set before the adapter is attached, since getCount and getView read it directly.
   */
  public CharSequence[] items;
  /**
   * Shows every row's checkbox when true; hides them when false.
   */
  public boolean editable = false;

  public SingleChoiceAdapter(Context context) {
    this.context = context;
  }

  public int getCount() {
    return items.length;
  }

  public Object getItem(int position) {
    return items[position];
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    SingleChoiceViewHolder viewhodler;
    // A new row is inflated and its views are cached in a holder; recycled rows reuse the holder
    // from their tag.
    if (convertView == null) {
      viewhodler = new SingleChoiceViewHolder();
      convertView = LayoutInflater.from(context).inflate(LayoutIds.qd_alertdialog_listview_item, null);
      viewhodler.title = (TextView) convertView.findViewById(ViewIds.title);
      viewhodler.checkBox = (CheckBox) convertView.findViewById(ViewIds.checkBox);
      // The checkbox does not take clicks, so taps reach the list's item click listener, which
      // moves the selection.
      viewhodler.checkBox.setClickable(false);
      convertView.setTag(viewhodler);
    } else {
      viewhodler = (SingleChoiceViewHolder) convertView.getTag();
    }

    if (editable) {
      viewhodler.checkBox.setVisibility(View.VISIBLE);
    } else {
      viewhodler.checkBox.setVisibility(View.GONE);
    }

    viewhodler.title.setText(items[position]);
    // Both branches are needed because a recycled row keeps the checked state of the item it
    // showed before.
    if (selectedIndex == position) {
      viewhodler.checkBox.setChecked(true);
    } else {
      viewhodler.checkBox.setChecked(false);
    }
    return convertView;
  }
}
