package com.jaltelio.QDReader.ui.dialog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views for one grid cell, stored as the cell view's tag.
 */
public class ShareOptionHolder2 {
	public ImageView icon;
	public TextView text;
	final ShareGridDialog dialog;

	public ShareOptionHolder2(ShareGridDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
