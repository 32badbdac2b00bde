/*
 * Caches one grid cell's icon and label views so a recycled cell skips view lookups, and keeps its
 * ShareDialog.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.widget.ImageView;
import android.widget.TextView;

public class ShareOptionHolder {
    public ImageView icon;
    public TextView label;
    final ShareDialog shareDialog;

    public ShareOptionHolder(ShareDialog shareDialog)
    {
        this.shareDialog = shareDialog;
    }
}
