/*
 * Renders a card of audio books in a nested grid with a date-range subtitle. bindData stores the
 * chapter list in items, which GridItemClickListener indexes by grid position, and gives a fresh
 * AudioLimitGridAdapter the holder on every bind. It builds month-day labels from the section's
 * update and end times and passes them to the title listener.
 */
package com.jaltelio.QDReader.ui.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.AudioBook;
import com.jaltelio.QDReader.framework.widget.customerview.QDNestedGridView;

import java.util.ArrayList;
import java.util.Calendar;

public class GridHolder extends AudioCardHolder {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private TextView subtitleText;
    private TextView moreText;
    private ImageView moreImage;
    private QDNestedGridView gridView;
    ArrayList<AudioBook> items;
    Context context;

    public GridHolder(Context context, View view) {
        super(view);
        this.context = context;

        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        titleText = (TextView) view.findViewById(R.id.group_title);
        subtitleText = (TextView) view.findViewById(R.id.group_subtitle);
        moreImage = (ImageView) view.findViewById(R.id.more_img);
        moreText = (TextView) view.findViewById(R.id.more);
        gridView = (QDNestedGridView) view.findViewById(R.id.gridView);
    }

    @Override
    public void bindData() {
        items = group.getChapters();
        titleText.setText(group.getName());
        if (items != null && items.size() > 0) {
            moreImage.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            // Both labels use the device's default time zone, which Calendar.getInstance applies.
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(group.getEndTime());
            String endDateText;
            // Calendar months start at 0, hence the +1; for example, MONTH 2 with DATE 5 gives
            // 3月5日.
            endDateText = (endCalendar.get(Calendar.MONTH) + 1) + "月" + endCalendar.get(Calendar.DATE) + "日";
            Calendar updateCalendar = Calendar.getInstance();
            updateCalendar.setTimeInMillis(group.getUpdateTime());
            String updateDateText = (updateCalendar.get(Calendar.MONTH) + 1) + "月" + updateCalendar.get(Calendar.DATE) + "日";
            // The range runs from the update-time label to the end-time label, joined by "-".
            subtitleText.setText(String.format(context.getString(R.string.audio_limit_date), updateDateText + "-" + endDateText));

            AudioLimitGridAdapter audioLimitGridAdapter = new AudioLimitGridAdapter(this);
            gridView.setAdapter(audioLimitGridAdapter);
            gridView.setOnItemClickListener(new GridItemClickListener(this));
            titleLayout.setOnClickListener(new GridTitleClickListener(this, updateDateText, endDateText));
        } else {
            moreImage.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }
    }
}
