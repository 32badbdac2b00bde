/*
 * Keeps a single link entry as a JSON array in QDDebugSetting.json at the root of external
 * storage. saveSettings turns a LinkInfo into a JSON object, makes it the only element of the
 * cache, and rewrites the file with the array text. readSettings returns the file's text, or null
 * when the file is absent.
 */
package com.jaltelio.QDReader.helper;

import android.os.Environment;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.LinkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.jaltelio.QDReader.framework.core.file.FileUtil;

public class DebugSettings
{
  private static List<JSONObject> settingsCache = new ArrayList();
  /**
   * Resolved once, when the class loads.
   */
  private static final String settingsFile = Environment.getExternalStorageDirectory().toString() + "/QDDebugSetting.json";
  
  public DebugSettings()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public static String readSettings()
  {
    File file = new File(settingsFile);
    if (!file.exists()) {
      return null;
    }
    return FileUtil.readFile(file);
  }
  
  public static void saveSettings(LinkInfo linkInfo)
    throws JSONException
  {
    // A null linkInfo leaves both the cache and the file unchanged.
    if (linkInfo != null)
    {
      JSONObject entry = new JSONObject();
      entry.put("Type", linkInfo.type);
      // The JSON keys differ from the field names: sortOrder is written under "UrlType".
      entry.put("UrlType", linkInfo.sortOrder);
      entry.put("Test", linkInfo.test);
      entry.put("Desc", linkInfo.desc);
      entry.put("Url", linkInfo.url);
      // Clearing first keeps the cache at one entry, so each save replaces the file's content
      // instead of appending; the written text is always a one-element array such as
      // [{"Type":...}].
      if ((settingsCache != null) && (settingsCache.size() > 0)) {
        settingsCache.clear();
      }
      settingsCache.add(entry);
      String settingsText = settingsCache.toString();
      FileUtil.writeFile(new File(settingsFile), settingsText);
    }
  }
}
