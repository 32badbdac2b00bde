/*
 * Shows price tips from a JSONArray, one row per element, and draws the row at selectedIndex as
 * selected in the highlight color. Each bind stores the row's position as a tag. A tap reads that
 * tag back and passes it to the OnTipClickListener, which must be set before any tap. Callers move
 * the highlight with setSelectedIndex, which redraws every row.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.recombooklist.ListCountHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceTipAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private JSONArray priceList;
    /**
     * Starts at 0, so the first row is highlighted until it is changed.
     */
    private int selectedIndex = 0;
    int normalTextColor;
    int highlightTextColor;
    OnTipClickListener listener;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            listener.onTipClick(position);
        }
    };

    public PriceTipAdapter(Context context, JSONArray priceList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.priceList = priceList;
        initColors();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void initColors() {
        normalTextColor = context.getResources().getColor(R.color.color_4a4a4a);
        highlightTextColor = context.getResources().getColor(R.color.color_d43c33);
    }


    public void setPriceList(JSONArray priceList) {
        this.priceList = priceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTipViewHolder(parent, viewType);
    }

    public ListCountHolder createTipViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent. The click listener is attached once here and reads the
        // position that each bind stores.
        View v = inflater.inflate(R.layout.booklist_tip_list_item, null);
        v.setOnClickListener(itemClickListener);
        return new ListCountHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindTipViewHolder((ListCountHolder) viewHolder, position);
    }


    public void bindTipViewHolder(ListCountHolder listCountHolder, int position) {
        listCountHolder.rootView.setTag(position);
        if (priceList != null) {
            // optJSONObject returns null for a missing or non-object element, and in that case the
            // row texts are left unchanged.
            JSONObject obj = priceList.optJSONObject(position);
            if (obj != null) {
                // The price gets the dian_one suffix, and the second text is "x" followed by the
                // text field.
                String price = obj.optString("price") + context.getString(R.string.dian_one);
                listCountHolder.countText.setText(price);
                price = "x" + obj.optString("text");
                listCountHolder.flowerCountText.setText(price);
            }
        }

        // Both branches set the selection and both text colors, so a recycled row does not keep
        // its old highlight.
        if (position == selectedIndex) {
            listCountHolder.itemLayout.setSelected(true);
            listCountHolder.countText.setTextColor(highlightTextColor);
            listCountHolder.flowerCountText.setTextColor(highlightTextColor);
        } else {
            listCountHolder.itemLayout.setSelected(false);
            listCountHolder.countText.setTextColor(normalTextColor);
            listCountHolder.flowerCountText.setTextColor(normalTextColor);
        }
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return priceList != null ? priceList.length() : 0;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }
}
