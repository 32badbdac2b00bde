/*
 * Ranking-list book entry read from JSON with capitalized keys. Missing keys give 0 or an empty
 * string, and a null object leaves every field at its default. Two entries count as the same book
 * when id and name match, and hashCode uses exactly those fields, so entries behave consistently
 * as keys in hash-based collections.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

public class TopListBook
{
  public String author;
  public long authorId;
  public String bookName;
  public int categoryId;
  public String categoryName;
  public int enableBookUnitBuy;
  public int enableBookUnitLease;
  public int extraValue;
  public long lastChapterUpdateTime;
  public long lastVipChapterUpdateTime;
  public String bookStatus;
  public String description;
  public long bookId;
  public int isOutBook;
  public int isVip;
  public String lastUpdateChapterName;
  public String lastVipUpdateChapterName;
  public int topListType;
  public int topNo;
  public int wordsCount;
  public String extraName;
  public int bssRecomTotal;
  public int bssReadTotal;
  
  public TopListBook(JSONObject json)
  {
    if (json != null)
    {
      this.extraValue = json.optInt("ExtraValue");
      this.extraName = json.optString("ExtraName");
      // Only bookId and bookName take part in equals and hashCode; every other field may differ
      // between equal entries.
      this.bookId = json.optLong("BookId");
      this.bookName = json.optString("BookName");
      this.authorId = json.optLong("AuthorId");
      this.author = json.optString("Author");
      this.lastUpdateChapterName = json.optString("LastUpdateChapterName");
      // Update times are stored as the raw longs from the JSON, with no unit conversion here.
      this.lastChapterUpdateTime = json.optLong("LastChapterUpdateTime");
      this.isVip = json.optInt("IsVip");
      this.lastVipUpdateChapterName = json.optString("LastVipUpdateChapterName");
      this.lastVipChapterUpdateTime = json.optLong("LastVipChapterUpdateTime");
      this.bookStatus = json.optString("BookStatus");
      this.enableBookUnitLease = json.optInt("EnableBookUnitLease");
      this.enableBookUnitBuy = json.optInt("EnableBookUnitBuy");
      this.bssReadTotal = json.optInt("BssReadTotal");
      this.bssRecomTotal = json.optInt("BssRecomTotal");
      this.wordsCount = json.optInt("WordsCount");
      this.description = json.optString("Description");
      this.categoryName = json.optString("CategoryName");
      this.categoryId = json.optInt("CategoryId");
      this.isOutBook = json.optInt("IsOutBook");
      this.topListType = json.optInt("TopListType");
      this.topNo = json.optInt("TopNo");
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Entries are equal when both bookId and bookName match; two null bookNames match. Any other
   * type falls back to identity comparison.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean bool;
    if ((obj instanceof TopListBook))
    {
      TopListBook otherBook = (TopListBook)obj;
      bool = (this.bookId == otherBook.bookId) && (this.bookName == null ? otherBook.bookName == null : this.bookName.equals(otherBook.bookName));
    }
    else
    {
      bool = super.equals(obj);
    }
    return bool;
  }
  
  @Override
  public int hashCode()
  {
    // Folds the 64-bit id into 32 bits by XORing its two halves; for example, bookId 1 with a null
    // name gives 31 * 1 + 0 = 31.
    int result = (int)(this.bookId ^ (this.bookId >>> 32));
    return 31 * result + (this.bookName == null ? 0 : this.bookName.hashCode());
  }
}
