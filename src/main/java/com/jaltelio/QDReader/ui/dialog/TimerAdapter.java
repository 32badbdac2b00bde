/*
 * Feeds the dialog's items list to its ListView. Each audio_timer_item row is inflated once and
 * reused through a ViewHolder stored in the view's tag.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;

class TimerAdapter extends BaseAdapter {
    final AudioTimerDialog dialog;

    TimerAdapter(AudioTimerDialog owner) {
        this.dialog = owner;
    }

    @Override
    public int getCount() {
        // Returns zero when the list is null, so an empty list shows no rows.
        return dialog.items != null ? dialog.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dialog.items != null && position < dialog.items.size() ? dialog.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(dialog.context).inflate(R.layout.audio_timer_item, null);
            holder = new ViewHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception during binding is logged and the row is returned as is, so one bad element
        // does not crash the list.
        try {
            TimerOption tItem = (TimerOption) dialog.items.get(position);
            holder.title.setText(tItem.label);
            holder.title.setSelected(tItem.selected);
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whether or
            // not they are selected.
            holder.checkIcon.setVisibility(tItem.selected == true ? View.VISIBLE : View.INVISIBLE);
            // The divider is dropped only on the last row; with five options, position 4 shows
            // none.
            holder.divider.setVisibility(position == dialog.items.size() - 1 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return view;
    }
}
