/*
 * Lists books from a JSONArray with a checkbox on each row, showing cover, name, author and latest
 * update. Selection lives in two parallel structures: checkedItems keyed by row position, and
 * selectedBookIds holding the chosen BookId values. Tapping a row flips its checkbox and updates
 * both structures. It then tells the AutoBuyView whether cancel is enabled and which select-all
 * text to show.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.checkbox.QDListViewCheckBox;
import com.jaltelio.QDReader.ui.holder.UpdateBookViewHolder;
import com.jaltelio.QDReader.ui.view.AutoBuyView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoBuyAdapter extends BaseAdapter implements ListAdapter {


    AutoBuyView autoBuyView;
    Context context;
    JSONArray bookArray;

    /**
     * Filled with false for every index at construction; getView reads it to restore the checkbox
     * on recycled rows.
     */
    public SparseBooleanArray checkedItems;
    public ArrayList<Long> selectedBookIds;

    /**
     * books must be non-null, because its length is read here to seed checkedItems.
     */
    public AutoBuyAdapter(Context context, JSONArray books, AutoBuyView myAutoView) {
        autoBuyView = myAutoView;
        this.context = context;
        bookArray = books;
        checkedItems = new SparseBooleanArray();
        for (int i = 0; i < books.length(); i++) {
            checkedItems.put(i, false);
        }

        selectedBookIds = new ArrayList<>();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public int getCount() {
        return this.bookArray.length();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {


        UpdateBookViewHolder holder;
        // A recycled row keeps its UpdateBookViewHolder in the view tag, so findViewById runs only
        // once per inflated row.
        if (convertView == null) {

            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_autobuy,null);
            holder = new UpdateBookViewHolder(convertView);
            convertView.setTag(holder);

        }else {
            holder = (UpdateBookViewHolder) convertView.getTag();
        }

        try {

            //分隔线
            if (position == this.bookArray.length() - 1){
                // Only the last row hides its divider: with 5 books, position 4 has none.
                holder.divider.setVisibility(View.GONE);
            }
            else{
                holder.divider.setVisibility(View.VISIBLE);
            }

            JSONObject obj = this.bookArray.optJSONObject(position);
            if (obj != null) {

                //封面
                GlideLoaderUtil.loadImage(holder.iconView, Urls.getDefaultCoverImageUrl(obj.optLong("BookId")));
                //书名
                holder.nameView.setText(obj.optString("BookName"));
                //作者名称
                holder.extraView.setText(String.format(context.getString(R.string.format_zhu),obj.optString("Author")));

                long updateTime = obj.optLong("LastVipChapterUpdateTime");
                //更新时间
                holder.updateTimeView.setText(String.format(context.getString(R.string.format_update_time), FormatUtils.formatTimeAgo(updateTime),obj.optString("LastVipUpdateChapterName")));
                //复选框
                holder.checkBox.setCheck(checkedItems.get(position));
            }

        } catch (Exception ex) {
            // An exception while filling a row is logged, and the row is still returned, possibly
            // only partly filled.
            Logger.exception(ex);
        }


        // The listener is set again on every getView call so that it captures the current
        // position, not the one the recycled view had before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                QDListViewCheckBox checkBox = (QDListViewCheckBox) view.findViewById(R.id.cbxBatchSelect);
                checkBox.setCheckAnimation(!checkBox.isChecked());

                if (checkBox.isChecked()) {
                    checkedItems.put(position, true);

                    selectedBookIds.add( bookArray.optJSONObject(position).optLong("BookId") );

                    updateCancelEnabled();

                }else {
                    checkedItems.put(position, false);

                    // Long.valueOf makes remove match the element by value; a raw long would
                    // select the remove(int index) overload instead.
                    selectedBookIds.remove(Long.valueOf(bookArray.optJSONObject(position).optLong("BookId")));

                    updateCancelEnabled();
                }


                // With 4 books, 3 selected gives the quanxuan text and 4 selected gives
                // quanbuxuan.
                if(selectedBookIds.size() < bookArray.length())
                {
                    autoBuyView.setChooseText(context.getResources().getString(R.string.quanxuan));
                }
                else
                {
                    autoBuyView.setChooseText(context.getResources().getString(R.string.quanbuxuan));
                }

            }
        });


        // This also runs on every row render, so the cancel state follows selectedBookIds even
        // before any tap.
        updateCancelEnabled();
        return convertView;
    }

    public void updateCancelEnabled() {

        if (selectedBookIds.size() > 0) {
            autoBuyView.setCancleEnabled(true);
        } else {
            autoBuyView.setCancleEnabled(false);
        }
    }

}
