/*
 * Holds a lazily created shared instance that carries a user's name, token and level, and maps a
 * numeric level to a display colour. getLevelColor reads only its argument, not the stored
 * userLevel, so callers pass the level in themselves.
 */
package com.jaltelio.QDReader.helper;

import android.graphics.Color;

import com.android.internal.util.Predicate;

public class ColorManager
{
  private static ColorManager instance;
  private String name;
  private String token;
  private int userLevel;

  public ColorManager()
  {
    // Never runs; only keeps a reference to Predicate.
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  public static ColorManager getInstance()
  {
    // The object is created on the first call, and later calls return the same one, so fields set
    // through it are seen by all callers.
    if (instance == null)
      instance = new ColorManager();
    return instance;
  }

  /**
   * Levels 1 to 5 each have a fixed colour and anything above 100 has its own. Every other value,
   * for example 0, 6 or 100, falls through to black.
   */
  public int getLevelColor(int level)
  {
    if (level == 1)
      return Color.parseColor("#ffbb39");
    if (level == 2)
      return Color.parseColor("#4da6ff");
    if (level == 3)
      return Color.parseColor("#4da6ff");
    if (level == 4)
      return Color.parseColor("#49dbab");
    if (level == 5)
      return Color.parseColor("#9c7cdf");
    if (level > 100)
      return Color.parseColor("#e56a68");
    return Color.parseColor("#000000");
  }

  public String getName()
  {
    return this.name;
  }

  public int getUserLevel()
  {
    return this.userLevel;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setToken(String token)
  {
    this.token = token;
  }

  public void setUserLevel(int userLevel)
  {
    this.userLevel = userLevel;
  }
}
