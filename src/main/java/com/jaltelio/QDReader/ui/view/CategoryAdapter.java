package com.jaltelio.QDReader.ui.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.util.DensityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid cells of ChooseCategoryView, one per {"CategoryId", "CategoryName"} object. A cell is
 * selected while its id is in the view's selectedIds; a tap toggles it through updateSelection.
 */
class CategoryAdapter extends BaseAdapter {
    private final ChooseCategoryView owner;
    private final JSONArray items;

    /**
     * A null items array shows the owner's categories as they are when the grid asks.
     */
    CategoryAdapter(ChooseCategoryView owner, JSONArray items) {
        this.owner = owner;
        this.items = items;
    }

    private JSONArray data() {
        return items != null ? items : owner.categories;
    }

    @Override
    public int getCount() {
        JSONArray array = data();
        return array == null ? 0 : array.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return data().optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(owner.context);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(36.0F)));
            cell.setTextSize(14);
        }
        // Colours follow the current gender mode, so they are set on every bind.
        cell.setTextColor(owner.getItemTextColor());
        cell.setBackgroundDrawable(owner.getItemBgDrawable());
        JSONObject item = getItem(position);
        final long categoryId = item == null ? 0 : item.optLong("CategoryId");
        cell.setText(item == null ? "" : item.optString("CategoryName"));
        cell.setSelected(owner.selectedIds != null && owner.selectedIds.contains(categoryId));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                owner.updateSelection(v.isSelected(), categoryId);
            }
        });
        return cell;
    }
}
