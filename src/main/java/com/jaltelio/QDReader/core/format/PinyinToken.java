package com.jaltelio.QDReader.core.format;

import com.android.internal.util.Predicate;

/**
 * One piece of converted text: its source, its pinyin and a type. PinyinUtil lower-cases the
 * pinyin of type 2.
 */
public class PinyinToken
{
  public int tokenType;
  public String source;
  public String pinyin;
  
  public PinyinToken()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public PinyinToken(int paramInt, String paramString1, String paramString2)
  {
    this.tokenType = paramInt;
    this.source = paramString1;
    this.pinyin = paramString2;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
