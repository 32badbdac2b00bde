/*
 * Backs the TTS play menu's time list, with one row for each entry of the menu's timeOptions array
 * and an arrow shown only on the row at selectedTimeIndex. It reads those fields, and the menu's
 * inflater and activity, directly on each call, so the rows reflect the menu's current state
 * whenever the list redraws. Rows are recycled through a MenuItemHolder kept in the view tag, and
 * every row is tinted with the same white text colour.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.util.ViewAlphaUtil;
import com.jaltelio.QDReader.readerengine.ColorIds;
import com.jaltelio.QDReader.readerengine.LayoutIds;
import com.jaltelio.QDReader.readerengine.ReaderIds;

class TTSTimeAdapter extends BaseAdapter
{
	final QDReaderTTSPlayMenu menu;

	TTSTimeAdapter(QDReaderTTSPlayMenu menu)
	{
		this.menu = menu;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int getCount()
	{
		return menu.timeOptions.length;
	}

	@Override
	public Object getItem(int position)
	{
		return menu.timeOptions[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		MenuItemHolder holder = null;
		// Only a new row inflates and looks up its views; a recycled row reuses the holder from
		// its tag.
		if (convertView == null)
		{
			convertView = menu.inflater.inflate(LayoutIds.readmenu_tts_time_listitem_layout, parent, false);
			holder = new MenuItemHolder();
			holder.textView = (TextView) convertView.findViewById(ReaderIds.txvTime);
			holder.imageView = (ImageView) convertView.findViewById(ReaderIds.imgTimeArrow);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MenuItemHolder) convertView.getTag();
		}

		holder.textView.setText(menu.timeOptions[position]);
		if (menu.selectedTimeIndex == position)
		{
			holder.imageView.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the arrow's space, so unselected rows line up with
			// the selected one.
			holder.imageView.setVisibility(View.INVISIBLE);
		}

		int color = menu.activity.getResources().getColor(ColorIds.TextColorWhite);

		ViewAlphaUtil.setTextColor(holder.textView, color);
		ViewAlphaUtil.setImageColor(holder.imageView, color);

		// Views tagged "readmenu_line" inside the row get the same colour.
		ViewAlphaUtil.setTaggedViewsColor((ViewGroup) convertView, "readmenu_line", color);

		return convertView;
	}
}
