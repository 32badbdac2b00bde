/*
 * Feeds a grid with the SimpleInfo entries passed to setItems, one image cell each, whose picture
 * comes from the entry's type field. Cells are recycled through a LoginGridViewHolder stored as
 * the view's tag. Every image carries its entry as its tag and gets the activity's clickListener,
 * so the click handler can read the tapped entry back from the view.
 */
package com.jaltelio.QDReader.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltelio.QDReader.component.entity.SimpleInfo;
import com.jaltelio.QDReader.cps.R;

import java.util.List;

public  class LoginGridAdapter extends BaseAdapter {
	private List<SimpleInfo> items;
	final QDLoginActivity activity;
	
	public LoginGridAdapter(QDLoginActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public Object getItem(int position) {

		return getItemAt(position);
	}

	
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before setItems is called.
		return items == null ? 0: items.size();
	}
	
	public void setItems(List<SimpleInfo> items) {
		this.items = items;
	}
	
	public SimpleInfo getItemAt(int position) {
		return items == null ? null: items.get(position);
	}
	


	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleInfo item = getItemAt(position);
		LoginGridViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_union_login_gridview, null);
			holder = new LoginGridViewHolder(activity);
			holder.imageView = (ImageView)convertView.findViewById(R.id.image) ;
			convertView.setTag(holder);

		}else{
			holder = (LoginGridViewHolder)convertView.getTag();
		}
		// The entry's type is used directly as a drawable resource id.
		holder.imageView.setImageResource(item.type);
		holder.imageView.setTag(item);
		holder.imageView.setOnClickListener(activity.clickListener) ;
		return convertView;
	}
}
