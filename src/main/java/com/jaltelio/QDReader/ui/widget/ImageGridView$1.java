package com.jaltelio.QDReader.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.android.internal.util.Predicate;

/**
 * Tap on a grid image: passes its path to the activity and moves to page 2.
 */
class ImageGridView$1
  implements AdapterView.OnItemClickListener
{
  final ImageGridView gridView;

  ImageGridView$1(ImageGridView gridView)
  {
    this.gridView = gridView;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes the adapter's item list directly.
    String path = (String)this.gridView.adapter.getUrls().get(position);
    this.gridView.activity.setDescription(path);
    this.gridView.activity.setCurrentPage(2);
  }
}
