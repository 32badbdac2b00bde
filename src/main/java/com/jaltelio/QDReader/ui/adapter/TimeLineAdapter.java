/*
 * Shows flower records as a timeline, newest first, with a header row bound from an IntTriple.
 * setData stores both and sorts the record list in place by time. The header appears only while
 * there is at least one record. Each content row turns its record's time into a month label, and
 * the label and divider show only where the year and month change from the row above.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.FlowerRecord;
import com.jaltelio.QDReader.component.entity.IntTriple;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.recombooklist.AwardTipsHolder;
import com.jaltelio.QDReader.ui.recombooklist.FlowerRecordHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeLineAdapter extends HeaderFooterAdapter {
    /**
     * Starts empty; setData replaces it with the caller's list, which the sort then reorders.
     */
    ArrayList<FlowerRecord> items = new ArrayList<>();
    LayoutInflater layoutInflater;
    IntTriple header;

    public TimeLineAdapter(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The sort reorders the list that is passed in, not a copy.
     */
    public void setData(IntTriple header, ArrayList<FlowerRecord> items) {
        this.items = items;
        this.header = header;
        sortItemsByTime();
    }


    /**
     * Bubble sort into descending time: each pass moves the oldest remaining record to the end.
     * Equal times are never swapped, so they keep their order. For times [1, 3, 2], the first pass
     * gives [3, 1, 2] and then [3, 2, 1]; the second pass finds 3 and 2 already in order.
     */
    private void sortItemsByTime(){
        if(items != null && items.size() > 0){
            for(int i = items.size() - 1; i > 0; i--) {
                for (int j = 0; j < i; ++j) {
                    FlowerRecord first = items.get(j);
                    FlowerRecord second = items.get(j + 1);
                    long firstTime = first.time;
                    if (second.time > firstTime) {
                        items.set(j, second);
                        items.set(j + 1, first);
                    }
                }
            }
        }
    }

    @Override
    protected int getContentItemCount() {
        return items.size();
    }

    @Override
    protected int getHeaderItemCount() {
        // The header counts as a row only when there are records.
        return items.size() > 0 ? 1 : 0;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Header and content views are inflated without a parent.
        View v = layoutInflater.inflate(R.layout.booklist_tips_topview, null);
        return new AwardTipsHolder(context, v);
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.booklist_tips_itemview, null);
        return new FlowerRecordHolder(context, v);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        AwardTipsHolder tipsHolder = (AwardTipsHolder) holder;
        tipsHolder.bindData(header);
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlowerRecordHolder recordHolder = (FlowerRecordHolder) holder;
        if (items.size() > 0) {
            // position indexes items directly, so it must be below items.size().
            FlowerRecord record = items.get(position);
            if (record != null) {
                // Three patterns built from the localized yue and nian suffixes: month only, year
                // only, and year plus month.
                String monthStr = "MM" + context.getString(R.string.yue);
                String yyyyStr = "yyyy" + context.getString(R.string.nian);
                String str = "yyyy" + context.getString(R.string.nian) + "MM" + context.getString(R.string.yue);
                SimpleDateFormat sdf = new SimpleDateFormat(monthStr);
                SimpleDateFormat sdf2 = new SimpleDateFormat(yyyyStr);
                SimpleDateFormat sdf3 = new SimpleDateFormat(str);
                long now = System.currentTimeMillis();
                Date nowDate = new Date(now);
                Date date = new Date(record.time);
                // A record from the current year is labeled with its month alone, and one from any
                // other year also shows the year. The check uses the device clock and the default
                // locale.
                String thisMonth = sdf.format(date);
                //用于展示的
                if (!sdf2.format(nowDate).equals(sdf2.format(date))) {
                    recordHolder.monthText.setText(sdf3.format(date));
                }else{
                    recordHolder.monthText.setText(thisMonth);
                }

                // The first row always shows its label. A later row hides the label and divider
                // when it falls in the same year and month as the previous row, so a run of
                // consecutive records shares one label.
                if (position == 0) {
                    recordHolder.monthText.setVisibility(View.VISIBLE);
                    recordHolder.topDivider.setVisibility(View.VISIBLE);
                } else {
                    FlowerRecord lastOne = items.get(position - 1);
                    if (lastOne != null) {
                        // The previous row's year and month decide visibility, so the same month
                        // in different years still gets a new label.
                        String lastOneMonth = sdf3.format(new Date(lastOne.time));
                        if (!sdf2.format(nowDate).equals(sdf2.format(date))) {
                            recordHolder.monthText.setText(sdf3.format(date));
                        }else{
                            recordHolder.monthText.setText(thisMonth);
                        }
                        if (lastOneMonth.equals(sdf3.format(date))) {
                            recordHolder.monthText.setVisibility(View.GONE);
                            recordHolder.topDivider.setVisibility(View.GONE);
                        } else {
                            recordHolder.monthText.setVisibility(View.VISIBLE);
                            recordHolder.topDivider.setVisibility(View.VISIBLE);
                        }
                    }
                }

                recordHolder.bindRecord(record);

            }
        }
    }
}
