/*
 * Stores strings and byte arrays as files under a root directory, keeping one shared instance per
 * root path in a static map. Every operation maps its key to a file through resolvePath.
 */
package com.jaltelio.QDReader.core.cache;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.framework.core.codec.HashUtil;
import com.jaltelio.QDReader.framework.core.file.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.io.File;
import java.util.HashMap;

public class FileCache
  implements CacheStore
{
  private static HashMap<String, FileCache> instances;
  String rootDir;
  
  /**
   * Synchronized so one root never gets two instances; if construction throws, the error is logged
   * and null is returned.
   */
  public static synchronized FileCache getInstance(String rootDir)
  {
    if (instances == null) {
      instances = new HashMap();
    }
    if (!instances.containsKey(rootDir)) {
      try
      {
        FileCache cache = new FileCache(rootDir);
        instances.put(rootDir, cache);
      }
      catch (Exception e)
      {
        Logger.exception(e);
      }
    }
    return instances.get(rootDir);
  }
  
  private FileCache(String rootDir)
  {
    this.rootDir = rootDir;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public void clear() {}
  
  @Override
  public boolean exists(String key)
  {
    // Checking existence still creates the bucket directories, since resolvePath does.
    return new File(resolvePath(key)).exists();
  }
  
  public boolean saveBytes(String key, byte[] bytes)
  {
    return FileUtil.writeBytes(new File(resolvePath(key)), bytes);
  }
  
  @Override
  public boolean saveString(String key, String value)
  {
    return FileUtil.writeFile(new File(resolvePath(key)), value);
  }
  
  // files are spread over sub-directories by the last decimal digit of the key's hash
  public String resolvePath(String key)
  {
    // Example: hash 1234 gives index 4 and path root/4/1234; a negative hash such as -37 gives
    // remainder -7, so its directory is named -7.
    long hash = HashUtil.hashToLong(key);
    long dirIndex = hash % 10L;
    FileUtil.ensureDirectory(this.rootDir);
    String dir = this.rootDir + "/" + dirIndex + "/";
    FileUtil.ensureDirectory(dir);
    return dir + String.valueOf(hash);
  }
}
