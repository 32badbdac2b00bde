/*
 * Shows a grid of categories built from a list of TypedItem, where each item's count field picks
 * its row kind: TYPE_FIRST items become full-width title rows and TYPE_SECOND items become
 * single-cell tag rows. The constructor installs a span lookup on the given grid manager that asks
 * isCategoryItem for each position, so the list passed to setCategories drives both row width and
 * the holder chosen in onCreateViewHolder. setCategories and setKeyword only store their values,
 * so the caller must trigger a refresh for them to show.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.TypedItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.layoutmanager.SpeedLayoutManager;
import com.jaltelio.QDReader.ui.activity.EventListener;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.recombooklist.TagItemHolder;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Passed by reference to each TagItemHolder when it is created, together with this adapter.
	 */
	private List<TypedItem> categories;
	private EventListener listener;
	/**
	 * Handed to every tag holder on each bind through setErrorMessage; it is null until setKeyword
	 * is called.
	 */
	private String keyword;
	
	public CategoryAdapter(Context context, SpeedLayoutManager manager, EventListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		
		// category titles span the whole row
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
			@Override
			public int getSpanSize(int position) {
				int count;
				if(!isCategoryItem(position)) {
					count = 1;
				} else {
					count = manager.getSpanCount();
				}
				
				return count;
			}
		});
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	/**
	 * True only when the list is non-empty and the item at position has count equal to TYPE_FIRST;
	 * a null or empty list gives false for any position, so every span falls back to one cell.
	 */
	final boolean isCategoryItem(int position) {
		boolean result = true;
		if ((this.categories == null) || (this.categories.size() <= 0)) {
			result = false;
		}
		else if (this.categories.get(position).count != TypedItem.TYPE_FIRST) {
			result = false;
		}
		return result;
	}
	
	public void setCategories(List<TypedItem> categories) {
		this.categories = categories;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * Returns null for a null or empty list; otherwise it indexes the list directly, so a position
	 * past the end throws from the List.
	 */
	public TypedItem getCategory(int position) {
		TypedItem item;
		if ((this.categories == null) || (this.categories.size() <= 0))
			item = null;
		else
			item = (TypedItem) this.categories.get(position);

		return item;
	}

	@Override
	public int getItemCount() {
		int count;
		if ((this.categories == null) || (this.categories.size() <= 0))
			count = 0;
		else
			count = this.categories.size();
		return count;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type;
		if ((this.categories == null) || (position < 0)
				|| (position > this.categories.size()))
			type = 0;
		else
			type = ((TypedItem) this.categories.get(position)).count;
		return type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		Object obj;
		if (viewType == TypedItem.TYPE_FIRST) {
			// Inflated with no parent, so the layout params on the XML root are not applied.
			View view = inflater.inflate(R.layout.recom_booklist_category_item, null);
			obj = new CategoryTitleHolder(this, view);
		} else if (viewType == TypedItem.TYPE_SECOND) {
			View view = inflater.inflate(R.layout.recom_booklist_category_sub_item, null);
			obj = new TagItemHolder(view, context, listener, this, categories);
		} else {
			// Any other type gets a bare View that shows nothing.
			obj = new ItemViewHolder(new View(context));
		}
		return (RecyclerView.ViewHolder) obj;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		TypedItem item;
		item = getCategory(position);
		
		// Null only when the list is null or empty, and then nothing is bound.
		if (item != null) {
			if (getItemViewType(position) == TypedItem.TYPE_FIRST) {
				CategoryTitleHolder titleHolder = ((CategoryTitleHolder) viewHolder);
				// The name is wrapped in dashes, e.g. a name of Fantasy shows as "- Fantasy -".
				titleHolder.titleView.setText("- " + item.name + " -");
			} else if (getItemViewType(position) == TypedItem.TYPE_SECOND) {
				TagItemHolder tagHolder = ((TagItemHolder) viewHolder);
				GradientDrawable bg;
				
				// Keyword and mode are reset from the current item on every bind because holders
				// are reused across positions.
				tagHolder.setErrorMessage(keyword);
				tagHolder.setMode(item.state);
				// The tag background is cast to GradientDrawable and recoloured, so the tag
				// layout's background must be a shape drawable.
				bg = ((GradientDrawable) tagHolder.textView.getBackground());
				// Any state other than 1 gets color_D8D8D8 text on f6f6f6; state 1 gets white text
				// on color_d43c33 when selected, and color_4a4a4a text on white when not.
				if (item.state != 1) {
					tagHolder.textView.setTextColor(context
							.getResources().getColor(
									R.color.color_D8D8D8));
					bg.setColor(context
							.getResources()
							.getColor(R.color.f6f6f6));
				} else if (item.state == 1) {
					if (item.selected) {
						bg.setColor(context.getResources().getColor(
								R.color.color_d43c33));
						tagHolder.textView.setTextColor(context.getResources().getColor(R.color.white));
					} else {
						tagHolder.textView.setTextColor(context
								.getResources()
								.getColor(R.color.color_4a4a4a));
						bg.setColor(context
								.getResources().getColor(
										R.color.white));
					}
				}
				
				// Stored on each bind because a recycled holder may now stand for a different row.
				tagHolder.setPosition(position);
				// The tag text comes from item.url, and item.id is attached as a Long tag.
				// Readers of the tag must cast it to Long.
				tagHolder.textView.setText(item.url);
				tagHolder.textView.setTag(Long.valueOf(item.id));
			}
		}

	}
}
