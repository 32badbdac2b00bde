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
  private static final String settingsFile = Environment.getExternalStorageDirectory().toString() + "/QDDebugSetting.json";
  
  public DebugSettings()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public static String readSettings()
  {
    File localFile = new File(settingsFile);
    if (!localFile.exists()) {
      return null;
    }
    return FileUtil.readFile(localFile);
  }
  
  public static void saveSettings(LinkInfo paramLinkInfo)
    throws JSONException
  {
    if (paramLinkInfo != null)
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("Type", paramLinkInfo.type);
      localJSONObject.put("UrlType", paramLinkInfo.sortOrder);
      localJSONObject.put("Test", paramLinkInfo.test);
      localJSONObject.put("Desc", paramLinkInfo.desc);
      localJSONObject.put("Url", paramLinkInfo.url);
      if ((settingsCache != null) && (settingsCache.size() > 0)) {
        settingsCache.clear();
      }
      settingsCache.add(localJSONObject);
      String localString = settingsCache.toString();
      FileUtil.writeFile(new File(settingsFile), localString);
    }
  }
}
