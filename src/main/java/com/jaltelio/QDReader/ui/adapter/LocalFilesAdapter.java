/*
 * Lists local files and folders from SimpleItem entries, and uses an action button to mark whether
 * each file's desc path is already among selectedPaths. getView picks the row height by fullWidth,
 * the icon and extra views by each item's count, and the button style by membership in
 * selectedPaths. setFiles replaces the list and refreshes; setFullWidth only stores the flag until
 * the next bind.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.SimpleItem;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;
import com.jaltelio.QDReader.ui.holder.FileListViewHolder;

import java.util.ArrayList;

public class LocalFilesAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<SimpleItem> files;
    boolean fullWidth;
    ArrayList<String> selectedPaths;

    public LocalFilesAdapter(Context context, ArrayList<SimpleItem> files,
                             ArrayList<String> aSelectedPaths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setData(files, aSelectedPaths);
    }

    /**
     * A null file list becomes an empty list so that getCount works. selectedPaths is kept as
     * passed and is read for every row whose count is above 1.
     */
    private void setData(ArrayList<SimpleItem> files, ArrayList<String> aSelectedPaths) {
        selectedPaths = aSelectedPaths;
        if (null != files) {
            this.files = files;
        } else {
            this.files = new ArrayList<SimpleItem>();
        }
    }

	public void setFiles(final ArrayList<SimpleItem> aFiles) {
		files = aFiles;
		notifyDataSetChanged();
	}


	public void setFullWidth(boolean fullWidth) {
		this.fullWidth = fullWidth;
	}

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SimpleItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FileListViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_files, null);
            holder = new FileListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileListViewHolder) convertView.getTag();
        }
        // Both params objects are built on each bind. Rows with fullWidth fill the parent in both
        // directions, while other rows fill the width at a fixed height of 56 dp converted to
        // pixels.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT);
        AbsListView.LayoutParams fixedHeightParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                DensityUtil.dp2px(56.0F));
        if(fullWidth){
            convertView.setLayoutParams(params);
        }else{
            convertView.setLayoutParams(fixedHeightParams);
        }

        SimpleItem item = files.get(position);

        holder.pathView.setText(item.text);

        // A count of 0 or 1 gets the folder icon; any larger count gets the file icon and, further
        // down, the path, the size text taken from url, and the action button.
        if (item.count == 0 || item.count == 1) {
            holder.fileIconView.setImageResource(R.drawable.icon_folder);
        } else {
            holder.fileIconView.setImageResource(R.drawable.icon_umd);
        }
        holder.fileNameView.setText(item.name);
        if(item.count > 1){
            holder.pathView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(item.url);
            holder.actionView.setVisibility(View.VISIBLE);
            // Membership is tested on desc: a file whose desc equals an entry in selectedPaths
            // gets the disabled style, and any other file gets the normal button style.
            if (selectedPaths.contains(item.desc)) {
                holder.actionView.setBackgroundResource(R.drawable.v6_mainred_localfies_disabled);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.text_nine_color));
                holder.actionView.setText(R.string.yijiaru);
            } else {
                holder.actionView.setBackgroundResource(R.drawable.v6_mainred_localfies_normal);
                holder.actionView.setTextColor(context.getResources().getColor(R.color.TextColorWhite));
                holder.actionView.setText(R.string.jiashujia);
            }
        }else{
            // Hiding these views matters for recycled rows that last showed a file.
            holder.pathView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
