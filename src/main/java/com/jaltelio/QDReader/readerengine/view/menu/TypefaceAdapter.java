/*
 * Feeds the typeface picker from the menu's font item list and recycles rows through a holder kept
 * in each row's tag. Each row shows a preview image in its plain or selected form, and a selection
 * marker that follows the item's selected flag. Any exception while binding a row is logged, and
 * the row is returned as inflated or recycled.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.DrawableIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.util.FontItem;

/**
 * Shows menu.fontItems. Positions 0 to 3 map to fixed preview images.
 */
class TypefaceAdapter extends BaseAdapter {

    TypefaceAdapter(SuperMenuView menuView) {
        menu = menuView;
    }

    public int getCount() {
        // With no item list it still reports four rows. getView then fails on the null list inside
        // its try, logs the exception and leaves each row's views as they were.
        return menu.fontItems != null ? menu.fontItems.size() : 4;
    }

    public Object getItem(int position) {
        // Returns null for a missing list or an out-of-range position instead of throwing.
        return menu.fontItems != null && position < menu.fontItems.size() ? menu.fontItems.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TypefaceHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout params come from the list when
            // the row is added.
            convertView = LayoutInflater.from(menu.getContext()).inflate(LayoutIds.readmenu_typeface_item, null);
            holder = new TypefaceHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TypefaceHolder) convertView.getTag();
        }
        try {
            FontItem item = menu.fontItems.get(position);
            // Positions above 3 match no case and get no image here; only the marker below is
            // updated for them.
            switch (position) {
                case 0:
                    holder.typefaceView.setImageResource(item.selected ? DrawableIds.v680_reader_menu_font_1_selected : DrawableIds.v680_reader_menu_font_1);
                    break;
                case 1:
                    holder.typefaceView.setImageResource(item.selected ? DrawableIds.v680_reader_menu_font_2_selected : DrawableIds.v680_reader_menu_font_2);
                    break;
                case 2:
                    holder.typefaceView.setImageResource(item.selected ? DrawableIds.v680_reader_menu_font_3_selected : DrawableIds.v680_reader_menu_font_3);
                    break;
                case 3:
                    holder.typefaceView.setImageResource(item.selected ? DrawableIds.v680_reader_menu_font_4_selected : DrawableIds.v680_reader_menu_font_4);
                    break;
            }
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout doesn't shift
            // when the selection changes.
            if (item.selected) {
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return convertView;
    }

    final SuperMenuView menu;
}
