/*
 * Caches the title, check icon and divider of one timer row, so TimerAdapter looks them up once
 * per inflated view rather than on every bind.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

class ViewHolder {
    final TimerAdapter adapter;
    TextView title;
    ImageView checkIcon;
    /**
     * The divide view in the row layout must be a LinearLayout, or this cast fails when the holder
     * is built.
     */
    LinearLayout divider;

    public ViewHolder(TimerAdapter adapter, View convertView) {
        this.adapter = adapter;
        this.title = (TextView) convertView.findViewById(R.id.tv_text);
        this.checkIcon =  (ImageView) convertView.findViewById(R.id.iv_select);
        this.divider = (LinearLayout) convertView.findViewById(R.id.divide);
    }
}
