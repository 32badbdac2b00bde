/*
 * Shows a list of text labels with optional icons inside a BaseDialog and reports the tapped row
 * index to an ActionSelectListener. show and showCentered build the content view lazily on their
 * first call through createView, which takes the builder's view, finds its ListView and binds an
 * adapter over the items and icons lists. The showDivider flag is set by whichever show method ran
 * last and is read while rows are bound, so bottom menus draw row dividers and centered ones do
 * not. A tap dismisses the dialog before the listener is called.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuDialog extends BaseDialog implements DialogInterface.OnClickListener{
	
	List<String> items;
	/**
	 * Drawable resource ids matched to items by index; the list may be null or shorter than items,
	 * and rows past its end show no icon.
	 */
	List<Integer> icons;
	
	ActionSelectListener listener;
	
	/**
	 * Read by every getView call, so it must be set before the list lays out its rows: show sets
	 * it to true and showCentered sets it to false.
	 */
	boolean showDivider = true;
	private Context context;
      private ListView listView;
	  LayoutInflater layoutInflater;

	public ActionMenuDialog(Context context,ArrayList<String> items, ArrayList<Integer> icons,ActionSelectListener listener){
		super(context);
		this.context = context;
		this.items = items;
		this.icons = icons;
		this.listener = listener;
		layoutInflater = LayoutInflater.from(this.context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	
	@Override
	public void show(){
		showDivider = true;
		if(contentView == null)
			contentView = createView();
		
		if(builder != null)
			builder.show();
		
		onStateChanged();
	}
	
	@Override
	public void showCentered(){
		showDivider = false;
		if(contentView == null)
			contentView = createView();
		
		// The 10dp top and bottom padding is added only on the centered path, but it is never
		// removed, so a later show on the same dialog keeps it.
		if(listView != null)
		{
			listView.setPadding(0, DensityUtil.dp2px(10.0f), 0, DensityUtil.dp2px(10.0f));
		}
		
		if(builder != null)
			builder.showCentered();
		
		onStateChanged();
	}
	
	private void onStateChanged() {
	}
	
	@Override
	protected View createView() {
		
		contentView = builder.getView();
		
		listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setVisibility(View.VISIBLE);
		bindAdapter();
		
		return contentView;
	}
	
	private void bindAdapter() {
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ActionItemHolder holder;
				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.custom_list_dialog_list_item, null);
					holder = new ActionItemHolder(this, convertView);
					convertView.setTag(holder);
				} else {
					holder = (ActionItemHolder) convertView.getTag();
				}
				
				// A position past the end of items leaves a recycled row showing its previous
				// title.
				if(items != null && items.size() > position)
					holder.title.setText(items.get(position));
				
				if(icons == null || icons.size() <= position) 
					holder.icon.setVisibility(View.GONE);
				else {
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageResource(icons.get(position));
				}
				
				// INVISIBLE rather than GONE keeps the divider's space, so rows have the same
				// height in both modes.
				holder.divider.setVisibility(showDivider? View.VISIBLE : View.INVISIBLE);
				
				return convertView;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener gets the zero-based row position; tapping the third row passes 2,
				// after the dialog has been dismissed.
				dismiss();
				
				if(listener != null)
					listener.onSelect(position);
			}
		});
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
