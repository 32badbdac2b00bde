/*
 * Plain holder for one piece of converted text: its type code, the source text and its pinyin.
 */
package com.jaltelio.QDReader.core.format;

import com.android.internal.util.Predicate;

public class PinyinToken
{
  /**
   * PinyinUtil lowercases the pinyin of tokens whose type is 2.
   */
  public int tokenType;
  public String source;
  public String pinyin;
  
  public PinyinToken()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public PinyinToken(int tokenType, String source, String pinyin)
  {
    this.tokenType = tokenType;
    this.source = source;
    this.pinyin = pinyin;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
