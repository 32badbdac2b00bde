/*
 * Binds the shelf entry that leads to browsing history: bindData gives the label a rounded
 * background and registers the holder as its click listener, and onClick reports the tap, opens
 * BrowserHistoryActivity from the holder's context and then records a stat event.
 */
package com.jaltelio.QDReader.ui.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.stats.ChannelMapper;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.drawable.RoundBgDrawable;
import com.jaltelio.QDReader.ui.activity.BrowserHistoryActivity;

public class BrowserHistoryHolder extends BaseBookShelfHolder implements View.OnClickListener {
    private TextView browserTxt;

    public BrowserHistoryHolder(View itemView, Context context) {
        super(itemView, context);
        browserTxt = itemView.findViewById(R.id.tvBrowser);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on tvBrowser acts; any other view passed in is ignored.
        if (v.getId() == R.id.tvBrowser) {
            ChannelMapper.reportAction(true, -1L, -1L, null, "A37");
            Intent intent = new Intent();
            intent.setClass(context, BrowserHistoryActivity.class);
            context.startActivity(intent);
            StatsReporter.track("qd_A90", false);

        }
    }

    @Override
    public void bindData() {
        // The background drawable is rebuilt on each bind from a color resource and 1 dp converted
        // to pixels.
        browserTxt.setBackgroundDrawable(new RoundBgDrawable(context.getResources().getColor(R.color.interaction_btn_txt_db4b56), DensityUtil.dp2px(1.0F)));
        browserTxt.setOnClickListener(this);
    }
}
