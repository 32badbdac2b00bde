/*
 * Keeps one grid cell's ImageView so reused cells skip lookups.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.widget.ImageView;

public class ImageHolder
{
  public ImageView image;
}
