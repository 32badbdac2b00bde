/*
 * Shows a single topic header line with adItem's title.
 */
package com.jaltelio.QDReader.ui.bookstore;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class TopicHolder extends BaseAdViewHolder {

    TextView titleView;

    public TopicHolder(View itemView, String pageName) {
        super(itemView, pageName);
        titleView = ((TextView) itemView.findViewById(R.id.bookstore_smart_topic_textview));
    }

    @Override
    public void bindAd() {
        titleView.setText(adItem.title);
        // Only before API level 21 is the padding set again, to 19 dp left and right, 10 dp top
        // and 8 dp bottom, each converted to pixels by DensityUtil.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //5.0以下
            Logger.e("5.0以下版本重新排");
            titleView.setPadding(DensityUtil.dp2px(19),DensityUtil.dp2px(10),DensityUtil.dp2px(19),DensityUtil.dp2px(8));
        }
    }
}
