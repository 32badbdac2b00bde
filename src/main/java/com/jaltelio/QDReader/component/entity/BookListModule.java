/*
 * Parses a JSON response into either banners or book lists, depending on the constructor flag. The
 * book-list path fills the module's title, picture and description, then builds one BookList per
 * array entry, each with its BookListBook entries. The banner path hands off to parseBanners,
 * which reads the Data array. currentBookList and currentBanner track the item being filled and
 * end up pointing at the last one parsed.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListModule
{
  public List<BannerItem> banners = new ArrayList();
  public List<BookList> bookLists = new ArrayList();
  public BannerItem currentBanner;
  public BookList currentBookList;
  public String description;
  public String picUrl;
  public String title;
  
  /**
   * A null object leaves every field at its default and both lists empty. With bannersOnly true
   * only banners are read; otherwise only the book lists are read.
   */
  public BookListModule(JSONObject json, boolean bannersOnly)
  {
    if (json == null) {
      if (Boolean.FALSE) {
        System.out.println(Predicate.class);
      }
      return;
    }
    if (!bannersOnly)
    {
      this.picUrl = json.optString("pic", "");
      this.title = json.optString("title", "");
      this.description = json.optString("des", "");
      // A missing bookList key leaves bookLists empty, but pic, title and des are already set.
      JSONArray bookListArray = json.optJSONArray("bookList");
      if (bookListArray != null)
      {
        int j = 0;
        while (j < bookListArray.length())
        {
          // Every array entry is expected to be a JSON object, since the result is used below
          // without a null check.
          Object bookListJson = bookListArray.optJSONObject(j);
          this.currentBookList = new BookList();
          this.currentBookList.bookListId = ((JSONObject)bookListJson).optLong("id");
          this.currentBookList.isCollect = ((JSONObject)bookListJson).optInt("isCollect");
          this.currentBookList.collectCount = ((JSONObject)bookListJson).optLong("collectCount");
          this.currentBookList.bookCount = ((JSONObject)bookListJson).optLong("bookCount");
          this.currentBookList.description = ((JSONObject)bookListJson).optString("des");
          this.currentBookList.name = ((JSONObject)bookListJson).optString("name");
          this.currentBookList.authorHeadImg = ((JSONObject)bookListJson).optString("authorHeadImg");
          this.currentBookList.bookListType = ((JSONObject)bookListJson).optString("bookListType");
          this.currentBookList.authorName = ((JSONObject)bookListJson).optString("authorName");
          this.currentBookList.bookListTypeId = ((JSONObject)bookListJson).optInt("bookListTypeId");
          // bookListTypeName is read from the same bookListType key as bookListType, so both hold
          // the same string.
          this.currentBookList.bookListTypeName = ((JSONObject)bookListJson).optString("bookListType");
          this.currentBookList.isSelfCreate = ((JSONObject)bookListJson).optInt("isSelfCreate");
          // totalBooks also comes from the bookCount key, so it always equals bookCount.
          this.currentBookList.totalBooks = ((JSONObject)bookListJson).optLong("bookCount");
          // The variable is reused to hold this entry's books array.
          bookListJson = ((JSONObject)bookListJson).optJSONArray("books");
          if ((bookListJson != null) && (((JSONArray)bookListJson).length() > 0)) {
            for (int i = 0; i < ((JSONArray)bookListJson).length(); i++)
            {
              JSONObject bookJson = ((JSONArray)bookListJson).optJSONObject(i);
              // Each book is taken from a fresh BookList's currentBook, so every entry is a
              // distinct object whose owner is that temporary list rather than currentBookList.
              // After the loop, currentBook points at the last book added.
              BookList newList = new BookList();
              this.currentBookList.currentBook = newList.currentBook;
              this.currentBookList.currentBook.bookId = bookJson.optLong("bookId");
              this.currentBookList.currentBook.bookName = bookJson.optString("bookName");
              this.currentBookList.books.add(this.currentBookList.currentBook);
            }
          }
          // Lists are appended in array order, including lists with no books.
          this.bookLists.add(this.currentBookList);
          j++;
        }
      }
    }
    else
    {
      parseBanners(json);
    }
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  /**
   * Reads the Data array into banners in order, each BannerItem owned by this module. A missing
   * array leaves banners empty. Entries must be objects, since no null check is made. A missing id
   * or type gives 0, and missing URLs give empty strings.
   */
  private void parseBanners(JSONObject json)
  {
    JSONArray bannerArray = json.optJSONArray("Data");
    if (bannerArray != null)
    {
      int i = 0;
      while (i < bannerArray.length())
      {
        JSONObject bannerJson = bannerArray.optJSONObject(i);
        this.currentBanner = new BannerItem(this);
        this.currentBanner.bannerId = bannerJson.optInt("id", 0);
        this.currentBanner.imageUrl = bannerJson.optString("imgUrl", "");
        this.currentBanner.actionUrl = bannerJson.optString("actionUrl", "");
        this.currentBanner.bannerType = bannerJson.optInt("type");
        this.banners.add(this.currentBanner);
        i++;
      }
    }
  }
}
