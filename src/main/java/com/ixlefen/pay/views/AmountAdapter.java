/*
 * Feeds a list of PayAmountItem prices to an AdapterView, showing one centered TextView per item
 * with the price prefixed by a currency unit. setData swaps the list and the unit without
 * notifying observers, so callers trigger the redraw. Row views are built once and then recycled,
 * with an AmountTag stored as each view's tag.
 */
package com.ixlefen.pay.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.ixlefen.pay.R;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.util.DrawableUtils;

public class AmountAdapter extends BaseAdapter {
	private ArrayList<PayAmountItem> items;
	private String currencyUnit;
	private Context context;
	private ColorStateList textColors;

	public AmountAdapter(Context context) {
		this.context = context;

		// The color state list is fetched once and shared by every row.
		textColors = DrawableUtils.getTextColorStateList(this.context);
	}

	void setData(ArrayList<PayAmountItem> list, String currencyUnit) {
		items = list;
		this.currencyUnit = currencyUnit;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView, which indexes items directly, is not reached
		// while the list is null.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AmountTag tag;
		if (convertView == null) {
			// Row height comes from R.dimen.length_56. Text size is set in pixels because
			// getDimension already returns pixels.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.length_56));

			TextView textView = new TextView(context);
			textView.setLayoutParams(params);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(R.dimen.textsize_18));
			textView.setTextColor(textColors);
			textView.setBackgroundResource(R.drawable.ywpay_amount_simple_item_bg_selector);
			textView.setGravity(Gravity.CENTER);

			tag = new AmountTag(this);
			tag.textView = textView;
			textView.setTag(tag);
			convertView = textView;
		} else {
			// Recycled views are expected to be rows built above, each carrying an AmountTag.
			tag = (AmountTag) convertView.getTag();
		}

		PayAmountItem item = items.get(position);
		tag.textView.setText(formatAmount(item.getPrice()));
		return convertView;
	}

	private String formatAmount(String amount) {
		double value = 0;
		try {
			value = Double.valueOf(amount);
		} catch (Exception e) {
		}
		// The original string is shown, not the parsed number: price "6" with unit "USD" gives
		// "USD 6". A price of "0", an unparsable or null price, or an empty unit gives an empty
		// string.
		return (value > 0) && (!TextUtils.isEmpty(currencyUnit)) ? currencyUnit + " " + amount : "";
	}
}
