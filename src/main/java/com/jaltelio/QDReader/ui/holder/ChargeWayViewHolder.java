/*
 * Caches the logo, name, info, event and arrow views of one charge-way row, plus the row
 * container, for an adapter to fill. The constructor calls initViews once. There is no binding or
 * click handling here, so callers set content and any listeners on the public fields.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class ChargeWayViewHolder extends ItemViewHolder {

    public ImageView logoView;
    public TextView  nameView;
    public TextView  infoView;
    public TextView  eventView;
    public View  chargeItem;
    public ImageView arrowView;

    public ChargeWayViewHolder(View view) {
        super(view);
        initViews(view);
    }

    void initViews(View view){
        logoView = (ImageView) view.findViewById(R.id.chargeway_logo);
        nameView = (TextView) view.findViewById(R.id.chargeway_name);
        eventView = (TextView) view.findViewById(R.id.chargeway_event);
        infoView = (TextView) view.findViewById(R.id.chargeway_info);
        chargeItem = view.findViewById(R.id.charge_item);
        arrowView = (ImageView)view.findViewById(R.id.charge_arrrow);
    }

}
