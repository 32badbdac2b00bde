package com.jaltelio.QDReader.core.format;

import android.text.TextUtils;

import com.android.internal.util.Predicate;

import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtil
{
  /**
   * Maps each input string to its result. Nothing here removes entries, so the map grows with each
   * distinct string converted.
   */
  public static final HashMap<String, String> pinyinCache = new HashMap();
  private static final HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
  
  static
  {
    pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
    pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
  }
  
  public PinyinUtil()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public static String toPinyin(String paramString)
  {
    String str;
    // Null or empty input gives an empty string and is not cached.
    if (TextUtils.isEmpty(paramString))
    {
      str = "";
    }
    else if (pinyinCache.containsKey(paramString))
    {
      str = (String)pinyinCache.get(paramString);
    }
    else
    {
      List<PinyinToken> localList = PinyinEngine.getInstance().toTokens(paramString);
      StringBuilder localStringBuilder = new StringBuilder();
      // Tokens are joined with no separator between them.
      for (PinyinToken localPinyinToken : localList)
      {
        // tokens of type 2 are appended in lower case
        if (localPinyinToken.tokenType == 2) {
          localStringBuilder.append(localPinyinToken.pinyin.toLowerCase());
        } else {
          localStringBuilder.append(localPinyinToken.pinyin);
        }
      }
      str = localStringBuilder.toString();
      // Later calls with the same string return this stored result without tokenizing again.
      pinyinCache.put(paramString, str);
    }
    return str;
  }
  
  public static String toPinyinCompat(String paramString)
  {
    return toPinyin(paramString);
  }
}
