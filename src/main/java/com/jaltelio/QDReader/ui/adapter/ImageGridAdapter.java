/*
 * Supplies grid cells, each an ImageView that Glide fills from a local file path taken from the
 * urls list. With no list set, the grid has no cells; setUrls only swaps the list, so the caller
 * must notify the adapter.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtils;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter
{
  protected LayoutInflater inflater;
  private List<String> urls;
  private Point cellSize = new Point(0, 0);
  private SparseArray<Boolean> selectedPositions = new SparseArray<Boolean>();
  private Context context;
  private GridView gridView;

  @Override
  public Object getItem(int position)
  {
    return getUrl(position);
  }

  public ImageGridAdapter(Context context, GridView gridView)
  {
    this.context = context;
    this.gridView = gridView;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount()
  {
    // Returns 0 while urls is null, which happens until setUrls is called.
    if (this.urls == null) {
      return 0;
    }
    return this.urls.size();
  }

  public String getUrl(int position)
  {
    if (this.urls == null) {
      return null;
    }
    return this.urls.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public List<String> getUrls() {
    return this.urls;
  }

  /**
   * Keeps the given list by reference and does not refresh the grid.
   */
  public void setUrls(List<String> urls) {
    this.urls = urls;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ImageHolder holder;
    // Reused cells already carry their ImageHolder in the tag, which avoids another view lookup.
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.grid_child_item, null);

      holder = new ImageHolder();
      holder.image = ((ImageView)convertView.findViewById(R.id.child_image));

      convertView.setTag(holder);
    } else {
      holder = (ImageHolder)convertView.getTag();
    }

    String url = getUrl(position);
    // A null or empty path skips loading and clears the cell's image.
    if (!TextUtils.isEmpty(url))
    {
      // The stored path is turned into a file Uri before Glide loads it.
      Uri imagePath = BitmapUtils.toFileUri(url);
      com.bumptech.glide.Glide.with(this.context)
        .load(imagePath)
        .into(holder.image);
    } else {
      holder.image.setImageDrawable(null);
    }
    return convertView;
  }
}
