/*
 * Holds one banner parsed by BookListModule: its id, type, image and action URLs, and a fixed
 * reference to the module that built it.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class BannerItem
{
  public String actionUrl;
  public int bannerId;
  public int bannerType;
  public String imageUrl;
  final BookListModule owner;
  
  public BannerItem(BookListModule module)
  {
    this.owner = module;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
