/*
 * Converts text to pinyin by concatenating the tokens from PinyinEngine, remembering each result
 * in a static map so repeated text skips conversion.
 */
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
   * Entries are never removed, and concurrent callers share the map without a lock.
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
  
  public static String toPinyin(String text)
  {
    String pinyin;
    // Null or empty text returns an empty string and is not cached.
    if (TextUtils.isEmpty(text))
    {
      pinyin = "";
    }
    else if (pinyinCache.containsKey(text))
    {
      pinyin = pinyinCache.get(text);
    }
    else
    {
      List<PinyinToken> tokens = PinyinEngine.getInstance().toTokens(text);
      StringBuilder builder = new StringBuilder();
      for (PinyinToken token : tokens)
      {
        // tokens of type 2 are appended in lower case
        if (token.tokenType == 2) {
          builder.append(token.pinyin.toLowerCase());
        } else {
          // Other token types keep the pinyin text exactly as produced.
          builder.append(token.pinyin);
        }
      }
      pinyin = builder.toString();
      pinyinCache.put(text, pinyin);
    }
    return pinyin;
  }
  
  public static String toPinyinCompat(String text)
  {
    // Same result and cache as toPinyin.
    return toPinyin(text);
  }
}
