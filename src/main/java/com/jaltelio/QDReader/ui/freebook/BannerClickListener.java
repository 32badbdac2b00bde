/*
 * Opens the link of a tapped banner by reading the String tag that the pager adapter stored on
 * each ImageView and passing it to holder.openUrl.
 */
package com.jaltelio.QDReader.ui.freebook;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

    final BannerHolder holder;

    BannerClickListener(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        String flagStr = (String) view.getTag();
        holder.openUrl(flagStr);
    }
}
