/*
 * Key-value store contract for strings, implemented by FileCache.
 */
package com.jaltelio.QDReader.core.cache;

public abstract interface CacheStore
{
  public abstract void clear();
  
  public abstract boolean exists(String key);
  
  public abstract boolean saveString(String key, String value);
}
