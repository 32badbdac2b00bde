/*
 * Mutable item with id, name, url, count, state and type fields; selected starts false, and the
 * two static type values are 1 and 2.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class TypedItem
{
  public static int TYPE_FIRST = 1;
  public static int TYPE_SECOND = 2;
  public int count;
  public long id;
  public String name;
  public boolean selected = false;
  public int state;
  public int type;
  public String url;
  
  public TypedItem()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
