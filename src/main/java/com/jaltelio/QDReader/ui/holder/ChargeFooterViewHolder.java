/*
 * Footer row of a charge list whose hint text is filled when the holder is created. initViews
 * finds the footer layout and formats the tishi_yi string with the app name, so the text is set
 * before the adapter receives the holder.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.helper.AppUtils;

public class ChargeFooterViewHolder extends ItemViewHolder {

    public LinearLayout footerLayout;

    public ChargeFooterViewHolder(View view) {
        super(view);
        initViews(view);
    }

    private void initViews(View view) {
        footerLayout = (LinearLayout) view.findViewById(R.id.charge_list_footer);
        TextView tvTishiYi = (TextView) view.findViewById(R.id.tvTishiYi);
        // String.format puts the app name into the resource's format placeholder.
        tvTishiYi.setText(String.format(view.getContext().getString(R.string.tishi_yi), AppUtils.getAppName(view.getContext())));
    }
}
