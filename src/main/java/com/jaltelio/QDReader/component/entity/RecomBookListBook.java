/*
 * Recommended book entry parsed from JSON, with favourite and dislike states that can be toggled
 * locally. setSelfFavored and setDisliked keep the two states exclusive and adjust their counts,
 * clamping them at zero. isFavorited asks BookShelfManager at call time instead of using stored
 * data.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;

import org.json.JSONObject;

public class RecomBookListBook
{
  private String bookAuthor;
  private String briefWords;
  private String introWords;
  private long bookId;
  private long editTime;
  private String bookName;
  private String categoryName;
  private String editTimeDesc;
  private boolean online;
  private String identityName;
  private int bssReadTotal;
  private int dislikedCount;
  private int beFavoredCount;
  private boolean selfFavored;
  private boolean disliked;
  
  public RecomBookListBook(JSONObject json)
  {
    // With null json, ids stay 0, strings stay null and flags stay false.
    if (json != null)
    {
      // A missing bookId or editTime gives -1, and missing string keys give an empty string.
      this.bookId = json.optLong("bookId", -1L);
      this.bookName = json.optString("bookName", "");
      this.bookAuthor = json.optString("bookAuthor", "");
      this.briefWords = json.optString("bookBriefWords", "");
      this.introWords = json.optString("bookIntroWords", "");
      this.editTime = json.optLong("bookEditTime", -1L);
      this.editTimeDesc = json.optString("bookEditTimeDesc", "");
      boolean bool;
      // isOffLine defaults to 1, so a missing key means offline; only an explicit 0 marks the book
      // online.
      if (json.optInt("isOffLine", 1) == 0) {
        bool = true;
      } else {
        bool = false;
      }
      this.online = bool;
      this.categoryName = json.optString("categoryName");
      this.bssReadTotal = json.optInt("bssReadTotal");
      this.identityName = json.optString("identityName");
      this.dislikedCount = json.optInt("dislikedCount", 0);
      this.beFavoredCount = json.optInt("beFavoredCount", 0);
      // Read from the key isSelftFavored as spelled; only a value of 1 counts as favoured.
      int favoredValue = json.optInt("isSelftFavored", 0);
      if (favoredValue == 1) {
        bool = true;
      } else {
        bool = false;
      }
      this.selfFavored = bool;
      boolean hasDisliked = true;
      // Only 1 counts as disliked; any other value, including a missing key, gives false.
      if (json.optInt("hasDisliked", 0) != 1) {
        hasDisliked = false;
      }
      this.disliked = hasDisliked;
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public long getBookId()
  {
    return this.bookId;
  }
  
  public String getBookName()
  {
    return this.bookName;
  }
  
  public String getCategoryName()
  {
    return this.categoryName;
  }
  
  public String getBookAuthor()
  {
    return this.bookAuthor;
  }
  
  public String getBriefWords()
  {
    return this.briefWords;
  }
  
  public String getIntroWords()
  {
    return this.introWords;
  }
  
  public String getEditTimeDesc()
  {
    return this.editTimeDesc;
  }
  
  /**
   * A negative stored count reads as 0, so -2 returns 0.
   */
  public int getBeFavoredCount()
  {
    int i;
    if (this.beFavoredCount >= 0) {
      i = this.beFavoredCount;
    } else {
      i = 0;
    }
    return i;
  }
  
  public int getDislikedCount()
  {
    int i;
    if (this.dislikedCount >= 0) {
      i = this.dislikedCount;
    } else {
      i = 0;
    }
    return i;
  }
  
  public boolean isSelfFavored()
  {
    return this.selfFavored;
  }
  
  public boolean isDisliked()
  {
    return this.disliked;
  }
  
  /**
   * Favouring adds one to beFavoredCount and clears any dislike through setDisliked(false), which
   * lowers dislikedCount by one. Unfavouring subtracts one, floored at 0. Example: with 5 favours
   * and 3 dislikes while disliked, setSelfFavored(true) gives 6 and 2. The count changes even when
   * the flag already had that value, so two calls with true add two.
   */
  public void setSelfFavored(boolean favored)
  {
    this.selfFavored = favored;
    if (favored)
    {
      this.beFavoredCount += 1;
      if (this.disliked) {
        setDisliked(false);
      }
    }
    else
    {
      this.beFavoredCount -= 1;
    }
    if (this.beFavoredCount < 0) {
      this.beFavoredCount = 0;
    }
  }
  
  /**
   * Mirrors setSelfFavored: disliking adds one and unfavours, which lowers beFavoredCount by one.
   * The mutual calls do not loop, because each calls the other only with false, and the false
   * branch calls nothing back.
   */
  public void setDisliked(boolean disliked)
  {
    this.disliked = disliked;
    if (disliked)
    {
      this.dislikedCount += 1;
      if (this.selfFavored) {
        setSelfFavored(false);
      }
    }
    else
    {
      this.dislikedCount -= 1;
    }
    if (this.dislikedCount < 0) {
      this.dislikedCount = 0;
    }
  }
  
  public String getIdentityName()
  {
    return this.identityName;
  }
  
  public int getBssReadTotal()
  {
    return this.bssReadTotal;
  }
  
  /**
   * Reflects the bookshelf at call time, not any value from the JSON.
   */
  public boolean isFavorited()
  {
    return BookShelfManager.getInstance().isOnShelf(this.bookId);
  }
  
  public boolean isOnline()
  {
    return this.online;
  }
}
