/*
 * Caches the icon, name, size, path and action views of a file-list row. initViews runs once from
 * the constructor and callers fill the public fields. The inherited iconView and nameView are not
 * assigned here.
 */
package com.jaltelio.QDReader.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.cps.R;

public class FileListViewHolder extends CommonItemViewHolder {

    public TextView fileNameView,actionView,sizeView,pathView;
    public ImageView fileIconView;

    public FileListViewHolder(View view) {
        initViews(view);
    }

    public void initViews(View view) {
        fileIconView = (ImageView) view.findViewById(R.id.fileListIcon);
        fileNameView = (TextView) view.findViewById(R.id.fileListName);
        sizeView = (TextView) view.findViewById(R.id.fileSizeName);
        pathView = (TextView) view.findViewById(R.id.fileListPath);
        actionView = (TextView) view.findViewById(R.id.action);
    }
}
