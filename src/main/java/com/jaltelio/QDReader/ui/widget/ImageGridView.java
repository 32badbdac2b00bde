/*
 * Grid page of ImageScanActivity that lists the activity's image paths. onDone, the
 * CompletionCallback, sets the title and binds the paths to a lazily created ImageGridAdapter. A
 * cell tap moves on to page 2, and the back control returns to page 0.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.other.CompletionCallback;
import com.jaltelio.QDReader.ui.activity.ImageScanActivity;
import com.jaltelio.QDReader.ui.adapter.ImageGridAdapter;

public class ImageGridView extends RelativeLayout implements View.OnClickListener,CompletionCallback{
	private TextView titleView;
	private GridView gridView;
	ImageScanActivity activity;
	
	public ImageGridView(Context context) {
		super(context);
		// The cast throws ClassCastException unless the context is an ImageScanActivity.
		this.activity=(ImageScanActivity)context;
		initView();
	}

	private void initView(){
		// Attaches the layout directly to this RelativeLayout, so the findViewById calls below
		// search it.
		LayoutInflater.from(activity).inflate(R.layout.show_image_activity, this,true);
		titleView= (TextView) findViewById(R.id.mGroupTitle);
		gridView= (GridView) findViewById(R.id.child_grid);
		findViewById(R.id.mLoginBack).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A cell tap hands the tapped image to the clip page (page 2).
				activity.setDescription(activity.getImagePaths().get(position));
				activity.setCurrentPage(2);
			}
		});
	}

	ImageGridAdapter adapter;

	@Override
	public void onDone() {
		titleView.setText(activity.getCaption());
		if(adapter==null){
			// Created once and reused; later calls only swap the path list and rebind it.
			adapter=new ImageGridAdapter(activity, gridView);
		}
		adapter.setUrls(activity.getImagePaths());
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.mLoginBack){
			activity.setCurrentPage(0);
		}
	}

	static class GridImageClickListener
		implements AdapterView.OnItemClickListener
	{
		final ImageGridView gridView;

		GridImageClickListener(ImageGridView gridView)
		{
			this.gridView = gridView;
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Reads from the adapter's list, so the adapter must already exist, which means onDone
			// has run.
			String path = this.gridView.adapter.getUrls().get(position);
			this.gridView.activity.setDescription(path);
			this.gridView.activity.setCurrentPage(2);
		}
	}
}
