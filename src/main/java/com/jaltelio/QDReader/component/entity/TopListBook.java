package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

/**
 * Ranked book entry from a top list. Missing keys give 0 or "".
 */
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
  
  /**
   * A null object leaves every field at its default, including a null bookName.
   */
  public TopListBook(JSONObject paramJSONObject)
  {
    if (paramJSONObject != null)
    {
      this.extraValue = paramJSONObject.optInt("ExtraValue");
      this.extraName = paramJSONObject.optString("ExtraName");
      this.bookId = paramJSONObject.optLong("BookId");
      this.bookName = paramJSONObject.optString("BookName");
      this.authorId = paramJSONObject.optLong("AuthorId");
      this.author = paramJSONObject.optString("Author");
      this.lastUpdateChapterName = paramJSONObject.optString("LastUpdateChapterName");
      this.lastChapterUpdateTime = paramJSONObject.optLong("LastChapterUpdateTime");
      this.isVip = paramJSONObject.optInt("IsVip");
      this.lastVipUpdateChapterName = paramJSONObject.optString("LastVipUpdateChapterName");
      this.lastVipChapterUpdateTime = paramJSONObject.optLong("LastVipChapterUpdateTime");
      this.bookStatus = paramJSONObject.optString("BookStatus");
      this.enableBookUnitLease = paramJSONObject.optInt("EnableBookUnitLease");
      this.enableBookUnitBuy = paramJSONObject.optInt("EnableBookUnitBuy");
      this.bssReadTotal = paramJSONObject.optInt("BssReadTotal");
      this.bssRecomTotal = paramJSONObject.optInt("BssRecomTotal");
      this.wordsCount = paramJSONObject.optInt("WordsCount");
      this.description = paramJSONObject.optString("Description");
      this.categoryName = paramJSONObject.optString("CategoryName");
      this.categoryId = paramJSONObject.optInt("CategoryId");
      this.isOutBook = paramJSONObject.optInt("IsOutBook");
      this.topListType = paramJSONObject.optInt("TopListType");
      this.topNo = paramJSONObject.optInt("TopNo");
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
  public boolean equals(Object paramObject)
  {
    boolean bool;
    if ((paramObject instanceof TopListBook))
    {
      TopListBook localTopListBook = (TopListBook)paramObject;
      bool = (this.bookId == localTopListBook.bookId) && (this.bookName == null ? localTopListBook.bookName == null : this.bookName.equals(localTopListBook.bookName));
    }
    else
    {
      bool = super.equals(paramObject);
    }
    return bool;
  }
  
  @Override
  public int hashCode()
  {
    int result = (int)(this.bookId ^ (this.bookId >>> 32));
    return 31 * result + (this.bookName == null ? 0 : this.bookName.hashCode());
  }
}
