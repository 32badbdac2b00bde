/*
 * Supplies the rows of a BottomListDialog. It reads the dialog's items list on every call, so it
 * sees whatever list createView assigned.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class OptionAdapter extends BaseAdapter {
    private final BottomListDialog dialog;

    OptionAdapter(BottomListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.items.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, for example row 2 has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // The row is inflated with a null parent, so the item layout's root layout params are
            // not applied.
            v = dialog.inflater.inflate(R.layout.item_bottom_listdialog_view, null);
            // The view tags itself, so the recycled branch gets the same view back from getTag.
            v.setTag(v);
        } else {
            v = (View) convertView.getTag();
        }
        TextView nameView = (TextView) v.findViewById(R.id.textView);
        nameView.setText(dialog.items.get(position));
        return v;
    }
}
