package com.jaltelio.QDReader.ui.dialog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views for one grid cell, stored as the cell view's tag.
 */
public class ShareOptionHolder2 {
	public ImageView icon;
	public TextView text;
	final ShareDialog2 dialog;

	public ShareOptionHolder2(ShareDialog2 dialog2) {
		super();
		this.dialog = dialog2;
	}
}
