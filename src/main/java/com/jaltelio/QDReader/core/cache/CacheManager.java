/*
 * Hands out shared FileCache instances for two storage roots taken from config, one typed as the
 * general CacheStore and one as the concrete FileCache.
 */
package com.jaltelio.QDReader.core.cache;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.core.config.StoragePaths;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.core.config.PathConfig;

public final class CacheManager
{
  public CacheManager()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public static CacheStore getCacheStore()
  {
    FileCache cache;
    try
    {
      cache = FileCache.getInstance(PathConfig.getOtherCachePath());
    }
    catch (Exception e)
    {
      // A failing first lookup is logged and retried once, and an exception from the retry reaches
      // the caller.
      Logger.exception(e);
      cache = FileCache.getInstance(PathConfig.getOtherCachePath());
    }
    return cache;
  }
  
  public static FileCache getFileCache()
  {
    return FileCache.getInstance(StoragePaths.getFileCacheRootPath());
  }
}
