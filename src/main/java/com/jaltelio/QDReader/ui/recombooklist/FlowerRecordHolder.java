/*
 * Fills one row of a flower record list from a FlowerRecord: the record's day, the sender's name,
 * the book list name and the number of flowers. The isGet flag decides whether the row shows the
 * already-claimed text or the claim button. The record is attached to the claim button as its tag.
 */
package com.jaltelio.QDReader.ui.recombooklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.FlowerRecord;
import com.jaltelio.QDReader.cps.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FlowerRecordHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View.OnClickListener clickListener;

    public View topDivider; // 顶部分割线

    public TextView monthText;
    public TextView timesText;

    public TextView nameText;
    public TextView showText; // 已领取显示
    public TextView getsText; // 领取TextView

    public TextView descriptionText;

    public FlowerRecordHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        topDivider = itemView.findViewById(R.id.top_divider);
        monthText = (TextView) itemView.findViewById(R.id.month);
        timesText = (TextView) itemView.findViewById(R.id.times);
        nameText = (TextView) itemView.findViewById(R.id.name);
        showText = (TextView) itemView.findViewById(R.id.show);
        getsText = (TextView) itemView.findViewById(R.id.gets);
        descriptionText = (TextView) itemView.findViewById(R.id.description);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void bindRecord(FlowerRecord record) {
        // record.time is read as milliseconds since the epoch and shown as a two-digit month and a
        // two-digit day joined by a hyphen, in the device's default time zone. monthText is looked
        // up but not set here.
        Date date = new Date(record.time);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        timesText.setText(sdf.format(date));
        nameText.setText(record.name + " " + context.getString(R.string.booklist_flowers));
        descriptionText.setText(record.bookListName);
        getsText.setText(context.getString(R.string.booklist_tips_getaward));
        // Both texts are filled on every bind and only their visibility changes below, so a
        // recycled row switches between the two states without stale text.
        showText.setText("+ " + record.flowerNum + context.getString(R.string.flowers_shu_one));

        // Only the value 1 counts as claimed; 0 or any other value shows the claim button.
        if (record.isGet == 1) {
            getsText.setVisibility(View.GONE);
            showText.setVisibility(View.VISIBLE);
        } else {
            getsText.setVisibility(View.VISIBLE);
            showText.setVisibility(View.GONE);
        }

        // The tag is set on every bind, so a handler on the claim button gets the record of the
        // row now shown rather than one left from an earlier use of the recycled view.
        getsText.setTag(record);
        if (clickListener != null) {
            getsText.setOnClickListener(clickListener);
        }
    }
}
