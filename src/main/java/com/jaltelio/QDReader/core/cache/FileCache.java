package com.jaltelio.QDReader.core.cache;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.codec.HashUtil;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.util.HashMap;

/**
 * One instance exists per root path, and it is shared through getInstance.
 */
public class FileCache
  implements CacheStore
{
  private static HashMap<String, FileCache> instances;
  String rootDir;
  
  /**
   * The first request for a path creates and remembers the instance. If creation throws, the error
   * is logged, null is returned, and the next call tries again.
   */
  public static synchronized FileCache getInstance(String paramString)
  {
    if (instances == null) {
      instances = new HashMap();
    }
    if (!instances.containsKey(paramString)) {
      try
      {
        FileCache localFileCache = new FileCache(paramString);
        instances.put(paramString, localFileCache);
      }
      catch (Exception localException)
      {
        Logger.exception(localException);
      }
    }
    return (FileCache)instances.get(paramString);
  }
  
  private FileCache(String paramString)
  {
    this.rootDir = paramString;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void clear() {}
  
  @Override
  public boolean exists(String paramString)
  {
    return new File(resolvePath(paramString)).exists();
  }
  
  public boolean saveBytes(String paramString, byte[] paramArrayOfByte)
  {
    return FileUtil.writeBytes(new File(resolvePath(paramString)), paramArrayOfByte);
  }
  
  @Override
  public boolean saveString(String paramString1, String paramString2)
  {
    return FileUtil.writeFile(new File(resolvePath(paramString1)), paramString2);
  }
  
  // files are spread over sub-directories by the last decimal digit of the key's hash
  public String resolvePath(String paramString)
  {
    long l1 = HashUtil.hashToLong(paramString);
    // The Java remainder keeps the sign of the hash, so a negative hash gives a directory such as
    // -3.
    long l2 = l1 % 10L;
    // Both directories are created on every call, before the path is returned.
    FileUtil.ensureDirectory(this.rootDir);
    String str = this.rootDir + "/" + l2 + "/";
    FileUtil.ensureDirectory(str);
    // The file name is the full hash, so two keys with equal hashes share one file.
    return str + String.valueOf(l1);
  }
}
