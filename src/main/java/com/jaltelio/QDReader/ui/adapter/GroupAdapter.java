/*
 * Grid adapter over a list of HongBaoConfig, one cell per entry. getView inflates grid_group_item
 * only when no recycled view is passed in. It caches the cell's three child views in a
 * GroupViewHolder kept as the view's tag. Each cell shows the description as its title and the
 * limit in parentheses as its count. The label, turned into a file URI, is loaded into the cover
 * image with Glide.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.HongBaoConfig;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtils;

import java.util.List;

public class GroupAdapter extends BaseAdapter
{

    public GroupAdapter(Context context, List<HongBaoConfig> list, GridView gridview)
    {
        origin = new Point(0, 0);
        this.context = context;
        groups = list;
        gridView = gridview;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount()
    {
        // groups must be non-null; the constructor stores it without a check.
        return groups.size();
    }

    @Override
    public Object getItem(int position)
    {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    public List<HongBaoConfig> getGroups()
    {
        return groups;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        HongBaoConfig group = groups.get(position);
        // The label is used as a local image path for the cover, not as display text.
        String s = group.getLabel();
        GroupViewHolder holder;
        // A recycled view already carries its holder as its tag, so the views are looked up only
        // once per inflated cell.
        if (view == null)
        {
            holder = new GroupViewHolder();
            view = inflater.inflate(R.layout.grid_group_item, null);
            holder.cover = (ImageView)view.findViewById(R.id.group_image);
            holder.title = (TextView)view.findViewById(R.id.group_title);
            holder.count = (TextView)view.findViewById(R.id.group_count);
            view.setTag(holder);
        } else
        {
            holder = (GroupViewHolder)view.getTag();
        }
        holder.title.setText(group.getDescription());
        // For example, a limit of 5 shows as "(5)".
        holder.count.setText((new StringBuilder()).append("(").append(Integer.toString(group.getLimit())).append(")").toString());
        Glide.with(context).load(BitmapUtils.toFileUri(s)).into(holder.cover);
        return view;
    }

    private Context context;
    private GridView gridView;
    private List<HongBaoConfig> groups;
    protected LayoutInflater inflater;
    private Point origin;
}
