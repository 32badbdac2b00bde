/*
 * A pull-to-refresh layout, with pulling turned off, that shows the device's image folders as a
 * grid inside its ImageScanActivity. When onDone is called it loads a map from folder name to
 * image paths. It stores that map in folderImages and rebuilds the grid adapter from it; on error
 * it shows the message instead. Tapping a folder passes its name, its image paths and page 1 to
 * the activity, and the back view finishes the activity.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.ImageFolderListener;
import com.jaltelio.QDReader.component.api.LocalImageUtils;
import com.jaltelio.QDReader.component.entity.HongBaoConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.other.CompletionCallback;
import com.jaltelio.QDReader.ui.activity.ImageScanActivity;
import com.jaltelio.QDReader.ui.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanView extends QDRefreshLayout implements View.OnClickListener, CompletionCallback {
	ImageScanActivity activity;
	GroupAdapter adapter;
	GridView gridView;
	TextView emptyView;
	HashMap<String, List<String>> folderImages = new HashMap<String, List<String>>();
	/**
	 * The inflated content is cached so every getChildView call returns the same view.
	 */
	private View childView;
	
	public ImageScanView(Context context) {
		super(context);
		// The context must be an ImageScanActivity, or this cast throws.
		activity = (ImageScanActivity) context;
		updateEmptyView();
		if (false)
			System.out.println(Predicate.class);
	}

	public ImageScanView(Context context, AttributeSet attr) {
		super(context, attr);
		activity = (ImageScanActivity) context;
		updateEmptyView();
		if (false)
			System.out.println(Predicate.class);
	}

	public ImageScanView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);
		activity = (ImageScanActivity) context;
		updateEmptyView();
		if (false)
			System.out.println(Predicate.class);
	}

	@Override
	protected View getChildView() {
		if(childView == null){
			childView = LayoutInflater.from(getContext()).inflate(R.layout.image_scan_view, null);
		}
		return childView;
	}

	private void updateEmptyView() {
		setRefreshEnable(false);
		// This reads childView directly, so getChildView must already have inflated it before the
		// constructor gets here.
		gridView = (GridView) childView.findViewById(R.id.main_grid);
		emptyView = (TextView) childView.findViewById(R.id.empty_view);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes the adapter's groups. The group's description is the
				// folder name, and it is the key into folderImages for that folder's paths.
				String description = adapter.getGroups().get(position).getDescription();
				List<String> list = folderImages.get(description);
				activity.setCaption(description);
				activity.setImagePaths(list);
				activity.setCurrentPage(1);
			}
		});
		childView.findViewById(R.id.mLoginBack).setOnClickListener(this);
	}

	@Override
	public void onDone() {
		// The refresh indicator shows while folders load, and both callbacks turn it off.
		setRefreshing(true);
		LocalImageUtils.loadImageFolders(activity, new ImageFolderListener() {

			@Override
			public void onFoldersLoaded(HashMap<String, List<String>> folders) {
				setRefreshing(false);
				if (folderImages.size() > 0) {
					// The old map is replaced rather than merged, so folders that are gone
					// disappear.
					folderImages.clear();
				}
				folderImages.putAll(folders);
				initView();
			}

			@Override
			public void onError(String msg) {
				setRefreshing(false);
				// On error the grid is hidden and the message shows in the empty view.
				gridView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(msg);
			}
		});
	}

	protected void initView() {
		emptyView.setVisibility(View.GONE);
		// The group list is rebuilt on every load, so folders added or removed since show as they are.
		adapter = new GroupAdapter(activity, buildFolderList(folderImages), gridView);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each folder becomes one group, with its name as description, its image count as limit and
	 * its first path as label. A folder with an empty path list would fail on get(0). Order
	 * follows HashMap iteration, so it is unsorted.
	 */
	private List<HongBaoConfig> buildFolderList(HashMap<String, List<String>> folders) {
		// An empty map yields an empty list, so a device without pictures shows an empty grid.
		List<HongBaoConfig> groupList = null;
		if (folders.size() == 0) {
			groupList = new ArrayList<HongBaoConfig>();
		} else {
			int count;
			groupList = new ArrayList<HongBaoConfig>();
			for (Map.Entry<String, List<String>> item : folders.entrySet()) {
				HongBaoConfig group = new HongBaoConfig();
				String key = item.getKey();
				List<String> paths = item.getValue();
				count = paths.size();
				group.setDescription(key);
				group.setLimit(count);
				group.setLabel(paths.get(0));
				groupList.add(group);
			}
		}
		return groupList;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back view is handled; it closes the whole activity.
		if (id == R.id.mLoginBack) {
			activity.finish();
		}
	}
}
