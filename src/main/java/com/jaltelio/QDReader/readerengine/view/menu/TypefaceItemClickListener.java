/*
 * Handles a tap in the typeface list. It marks the tapped font as the only selected one, refreshes
 * the list, shows the name in the settings panel and posts event 233 with the chosen FontItem to
 * the reader.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;
import android.widget.AdapterView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.payload.SimplePayload;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.readerengine.util.FontItem;
import com.jaltelio.QDReader.readerengine.util.TouchZoneHelper;

class TypefaceItemClickListener implements AdapterView.OnItemClickListener {
    final SuperMenuView menu;

    TypefaceItemClickListener(SuperMenuView menuView) {
        menu = menuView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rapid repeat taps, and taps before TypefaceLoadedRunnable has filled fontItems, are
        // ignored.
        if (!TouchZoneHelper.isRapidClick() && menu.fontItems != null) {
            FontItem fontItem = null;
            // Every item is visited so any earlier selection is cleared. A position past the list
            // end leaves all items unselected and fontItem null.
            for (int i = 0; i < menu.fontItems.size(); i++) {
                FontItem item = menu.fontItems.get(i);
                if (position == i) {
                    item.selected = true;
                    fontItem = item;
                } else {
                    item.selected = false;
                }
            }
            menu.typefaceAdapter.notifyDataSetChanged();
            // With no match the text falls back to the xitong_moren string and event 233 carries
            // null.
            menu.typefaceText.setText(fontItem != null ? fontItem.name : menu.getStringRes(ReaderStrings.xitong_moren));
            menu.postEventWithArgs(new SimplePayload(233), new Object[]{fontItem});
        }
    }
}
