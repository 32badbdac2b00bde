/*
 * Caches the price, title and cover views of one grid cell, so AudioLimitGridAdapter can reuse a
 * recycled cell without repeating the lookups. It also keeps a reference to the owning GridHolder.
 */
package com.jaltelio.QDReader.ui.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.textview.UnderLineTextView;

class AudioGridHolder {
    final GridHolder host;
    UnderLineTextView priceView;
    TextView titleView;
    ImageView coverView;

    public AudioGridHolder(GridHolder _host, View _contentView){
        this.host = _host;
        priceView = (UnderLineTextView) _contentView.findViewById(R.id.tv_price);
        titleView = (TextView) _contentView.findViewById(R.id.tv_audio_name);
        coverView = (ImageView) _contentView.findViewById(R.id.iv_pic);
    }
}
