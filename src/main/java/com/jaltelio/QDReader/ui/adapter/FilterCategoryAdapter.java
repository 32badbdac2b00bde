/*
 * Lists filter categories as rows whose highlight follows each ReadGroupInfo's expanded flag and
 * whose icon follows its subTitle key. setCategories only stores the list. selectChannels marks
 * the "channel" category as the one expanded and then refreshes, so only that row gets the
 * selected look. Rows reuse a FilterViewHolder kept in the view tag.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.ReadGroupInfo;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.chapterlist.FilterViewHolder;

import java.util.List;

public class FilterCategoryAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<ReadGroupInfo> categories;

    public FilterCategoryAdapter(Context context) {
        // The context must be a BaseActivity; it supplies the inflater, colors and drawables.
        activity = (BaseActivity) context;
    }

    public void setCategories(List<ReadGroupInfo> filterCategories){
        this.categories = filterCategories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public ReadGroupInfo getCategory(int position){
        // Null when no list is set; getCount reports 0 in that case.
        return categories == null ? null : categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder;
        ReadGroupInfo category = getCategory(position);
        // A null category yields a null view rather than a row.
        if (category == null) {
            convertView = null;
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.search_filter_category_listview_item, null);
                holder = new FilterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }

            holder.filterText.setText(category.title);
            // Expanded rows are disabled and get a fixed solid color, a visible arrow and white
            // text; collapsed rows go back to the pressed selector, a hidden arrow and the gray
            // text color resource.
            if (category.expanded) {
                holder.filterLayout.setEnabled(false);
                holder.filterIcon.setEnabled(false);
                holder.filterLayout.setBackgroundColor(Color.parseColor("#cc3642"));
                holder.filterArrow.setVisibility(View.VISIBLE);
                holder.filterText.setTextColor(Color.WHITE);
            } else {
                holder.filterLayout.setEnabled(true);
                holder.filterIcon.setEnabled(true);
                holder.filterLayout.setBackgroundResource(R.drawable.item_pressed_selector);
                holder.filterArrow.setVisibility(View.GONE);
                holder.filterText.setTextColor(activity.getResources().getColor(R.color.text_nine_color));
            }

            // subTitle must be non-null here. Only the keys "channel", "size", "action" and
            // "vipBoutiqueSignstatus" set an icon, so any other key leaves whatever icon the
            // recycled row had.
            if (category.subTitle.equals("channel")){
                holder.filterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.v5_shaixuan_group_fenlei_selector));
            } else if (category.subTitle.equals("size")){
                holder.filterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.v5_shaixuan_group_zishu_selector));
            } else if (category.subTitle.equals("action")){
                holder.filterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.v5_shaixuan_group_action_selector));
            } else if (category.subTitle.equals("vipBoutiqueSignstatus")){
                holder.filterIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.v5_shaixuan_group_vip_selector));
            }
        }

        return convertView;
    }

    public void selectChannels() {
        // Does nothing on a null or empty list. Otherwise every category is rewritten: with
        // channel, size and action, only channel ends up expanded.
        if (categories != null && categories.size() > 0) {
            for (ReadGroupInfo categoryTemp : categories) {
                if (categoryTemp.subTitle.equals("channel")) {
                    categoryTemp.expanded = true;
                } else {
                    categoryTemp.expanded = false;
                }
            }
            // Rebinding is needed because getView reads expanded on each call.
            notifyDataSetChanged();
        }
    }
}
