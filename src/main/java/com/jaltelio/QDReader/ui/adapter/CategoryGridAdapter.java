/*
 * Fills a two-column category grid from a JSONArray of category objects, reusing views through
 * convertView and a tag holder. Each cell gets side margins that depend on its column, plus a
 * title, a count label, a cover image and a hot marker. A click opens the category detail screen
 * with the category, the optional subcategory and the mode as extras, then reports a stats event
 * built from the title and mode. mode is set together with the data and serves as the siteId extra
 * and the gender part of the stats name.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Intent;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.core.format.FormatUtils;
import com.jaltelio.QDReader.core.format.PinyinUtil;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BookStoreCategoryDetailActivity;
import com.jaltelio.QDReader.ui.holder.CategoryGridViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryGridAdapter extends BaseAdapter {
	JSONArray categories;
	Context context;

	/**
	 * Replaces the data and mode together and redraws; a null array gives zero cells.
	 */
	public void setData(JSONArray data, int mode) {
		this.categories = data;
		this.mode = mode;
		notifyDataSetChanged();
	}

	int mode;

	public CategoryGridAdapter(Context context, JSONArray ja) {
		this.categories = ja;
		this.context = context;
	}

	@Override
	public int getCount() {
		return categories != null ? categories.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the JSON object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		CategoryGridViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.categroy_list_item, null);
			holder = new CategoryGridViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CategoryGridViewHolder) convertView.getTag();
		}

			LinearLayout.LayoutParams gllp = null;
			// Margins are set on every bind. An even index gets a 7dp right margin and an odd
			// index a 7dp left margin, leaving a gap between the two columns. The other side
			// margin is cleared, so a recycled view matches its current index.
			if (index % 2 == 0) {
				gllp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
				if(gllp != null){
					gllp.setMargins(0, gllp.topMargin,
							DensityUtil.dp2px(7.0F), gllp.bottomMargin);
				}
			} else {
				gllp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
				if(gllp != null){
					gllp.setMargins(DensityUtil.dp2px(7.0F), gllp.topMargin,
							0, gllp.bottomMargin);
				}
			}
			if(gllp != null){
				holder.itemLayout.setLayoutParams(gllp);
			}

		if (categories != null) {
			try {
				final JSONObject object = categories.optJSONObject(index);
				if (object != null) {
					// Modes 0 and 1 get the same selector background; other modes leave whatever
					// background the recycled view already had.
					switch (mode) {
					case 0:
						holder.itemLayout
								.setBackgroundResource(R.drawable.find_list_item_bg_selector);
						break;
					case 1:
						holder.itemLayout
								.setBackgroundResource(R.drawable.find_list_item_bg_selector);
						break;
					default:
						break;
					}
					final String categoryName = object.optString("CategoryName");
					final String subCategoryName = object.optString("SubCategoryName");
					int subcategoryid = object.optInt("SubCategoryId");
					// A positive SubCategoryId shows the subcategory name. A missing id reads as
					// 0, so an object with CategoryName A and no SubCategoryId shows A.
					final String title = subcategoryid > 0 ? subCategoryName : categoryName;
					holder.categoryView.setText(title);
					// A missing count reads as an empty string, so the label is just the suffix
					// resource.
					holder.tipView.setText(object.optString("CategoryDataCount")
							+ context.getResources().getString(R.string.ben));

					
					GlideLoaderUtil.loadImage(holder.coverView, object.optString("Url"));
					
					if (object.optInt("IsHot") == 1) {
						holder.hotView.setVisibility(View.VISIBLE);
					} else {
						holder.hotView.setVisibility(View.GONE);
					}

					// A new listener is set on each bind and captures this row's JSON object, so a
					// recycled cell opens its current category.
					holder.itemLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.putExtra("CategoryId",
									object.optInt("CategoryId"));
							intent.putExtra("CategoryName", categoryName);
							// addfrom always uses the parent CategoryName, even when the title
							// shows a subcategory.
							intent.putExtra(
									"addfrom",
									context.getString(R.string.fenlei)
											+ object.optString("CategoryName"));
							int subcategoryid = object.optInt("SubCategoryId");
							if (subcategoryid > 0) {
								intent.putExtra("SubCategoryId", subcategoryid);
								intent.putExtra("SubCategoryName", subCategoryName);
							}
							intent.putExtra("siteId", mode);
							intent.putExtra("SubViewPosition", 0);
							intent.setClass(context,BookStoreCategoryDetailActivity.class);
							context.startActivity(intent);

							// The event name joins the pinyin of the displayed title with the
							// gender name derived from mode.
							StatsReporter.track("qd_C_"+PinyinUtil.toPinyinCompat(title)+"_"+ FormatUtils.getGenderName(mode),false);
						}
					});
				}
			} catch (Exception e) {
			    // Any failure while binding is logged, and the partly bound view is still
			    // returned.
			    Logger.exception(e);
			}

		}
		return convertView;
	}
}
