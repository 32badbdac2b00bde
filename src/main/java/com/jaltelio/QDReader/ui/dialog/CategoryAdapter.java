/*
 * Shows the owning CategoryPickerDialog's category list in a grid, one cell per CategoryTag. It
 * reads owner.items on every call and keeps no copy, so the owner only has to change its list and
 * call notifyDataSetChanged. Each cell shows the category name, is marked selected from the
 * entity's selected flag, and shows a second label only when the entity has a non-empty tag name.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.CategoryTag;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;

class CategoryAdapter extends BaseAdapter {
    final CategoryPickerDialog owner;
    CategoryAdapter(CategoryPickerDialog owner){
        this.owner=owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public Object getItem(int position) {
        return getEntityAt(position);
    }

    @Override
    public int getCount() {
        // A list that has never been loaded counts as empty, so the grid draws no cells before the
        // owner's first successful load.
        return owner.items == null ? 0 : owner.items.size();
    }

    public CategoryTag getEntityAt(int position) {
        // Positions past the end give null instead of throwing. For example, with 3 items,
        // position 3 fails 3 <= 2 and returns null.
        return owner.items != null && position <= owner.items.size() - 1 ? owner.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryTag entity = getEntityAt(position);
        CategoryViewHolder viewHolder = null;
        // Cells are recycled. A new cell is inflated once and gets its view holder in its tag, and
        // a recycled cell reuses the holder it already carries.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.context).inflate(R.layout.newuser_training_category_item_layout, null);
            viewHolder = new CategoryViewHolder(owner,convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        if (entity != null) {
            viewHolder.nameView.setText(entity.getCateName());
            viewHolder.nameView.setSelected(entity.isSelected());
            String tagName=entity.getTagName();
            if(!StringUtil.isEmpty(tagName)){
                viewHolder.tagView.setText(tagName);
                // Visibility has to be set both ways because a recycled cell may still be GONE
                // from an earlier entity that had no tag name.
                if(viewHolder.tagView.getVisibility()!=View.VISIBLE){
                    viewHolder.tagView.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.tagView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
