/*
 * Builds a book-label record from one JSON object, filling each field with a default when its key
 * is missing, and collects image ids from the imgUrls array. The position index comes from the
 * caller, not from the JSON. The three image getters read the first, second and third collected
 * ids and return -1 when the list is too short or absent.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookLabelInfo
{
  public String addBookMsg;
  public long authorId;
  public String authorName;
  public long bookCount;
  public long bookId;
  public String bookEditTimeDesc;
  public long collectCount;
  public String editLabelMsg;
  public int isAddBook;
  public int isEditLabel;
  public List<Integer> imgUrls;
  public int labelId;
  public String label;
  public String name;
  public int position;
  
  public BookLabelInfo(JSONObject json, int paramInt)
  {
    // With a null object nothing is set, not even position, and imgUrls stays null, so every image
    // getter returns -1.
    if (json != null)
    {
      this.position = paramInt;
      // A missing id gives -1, and missing string keys give an empty string rather than null.
      this.bookId = json.optLong("id", -1L);
      this.name = json.optString("name", "");
      this.isAddBook = json.optInt("isAddBook", 0);
      this.addBookMsg = json.optString("isAddBookMsg", "");
      // Both counts are read as int and then widened into the long fields.
      this.bookCount = json.optInt("bookCount", 0);
      this.collectCount = json.optInt("collectCount", 0);
      // Unlike its neighbours, authorId has no explicit default, so a missing key gives 0.
      this.authorId = json.optLong("authorId");
      this.authorName = json.optString("authorName", "");
      this.bookEditTimeDesc = json.optString("bookEditTimeDesc", "");
      this.editLabelMsg = json.optString("editLabelMsg", "");
      this.isEditLabel = json.optInt("isEditLabel", 0);
      this.labelId = json.optInt("labelId", 0);
      this.label = json.optString("label", "");
      if (this.imgUrls == null) {
        this.imgUrls = new ArrayList();
      } else {
        this.imgUrls.clear();
      }
      JSONArray imgUrlArray = json.optJSONArray("imgUrls");
      // A missing or empty array returns early with an empty imgUrls list, so each getter returns
      // -1.
      if ((imgUrlArray == null) || (imgUrlArray.length() < 1)) {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
        return;
      }
      paramInt = 0;
      while (paramInt < imgUrlArray.length())
      {
        JSONObject imgUrlJson = imgUrlArray.optJSONObject(paramInt);
        // Entries that are not objects are skipped, which shifts later ids forward; with entries
        // [obj, 5, obj], the second object's id becomes the second id. An object without an imgUrl
        // key stores -1.
        if (imgUrlJson != null) {
          this.imgUrls.add(Integer.valueOf(imgUrlJson.optInt("imgUrl", -1)));
        }
        paramInt += 1;
      }
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Creates a label that only knows its position; imgUrls stays null, so every image getter
   * returns -1.
   */
  public BookLabelInfo(int position)
  {
    this.position = position;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public int getFirstImgId()
  {
    if ((this.imgUrls != null) && (this.imgUrls.size() > 0)) {
      return ((Integer)this.imgUrls.get(0)).intValue();
    }
    return -1;
  }
  
  public int getSecondImgId()
  {
    if ((this.imgUrls != null) && (this.imgUrls.size() > 1)) {
      return ((Integer)this.imgUrls.get(1)).intValue();
    }
    return -1;
  }
  
  public int getThirdImgId()
  {
    if ((this.imgUrls != null) && (this.imgUrls.size() > 2)) {
      return ((Integer)this.imgUrls.get(2)).intValue();
    }
    return -1;
  }
}
