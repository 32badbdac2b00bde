/*
 * Caches a grid cell's icon and label views, plus their owning dialog, for reuse across binds.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.widget.ImageView;
import android.widget.TextView;

public class ShareGridOptionHolder {
	public ImageView icon;
	public TextView text;
	final ShareGridDialog dialog;

	public ShareGridOptionHolder(ShareGridDialog dialog) {
		super();
		this.dialog = dialog;
	}
}
