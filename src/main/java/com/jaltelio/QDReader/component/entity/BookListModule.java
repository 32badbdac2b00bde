package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses either a book-list section or a banner section from one JSON object, as chosen by the
 * flag.
 */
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
      JSONArray localJSONArray = json.optJSONArray("bookList");
      if (localJSONArray != null)
      {
        int j = 0;
        while (j < localJSONArray.length())
        {
          Object localObject = localJSONArray.optJSONObject(j);
          // After the loop, currentBookList points at the last list parsed.
          this.currentBookList = new BookList();
          this.currentBookList.bookListId = ((JSONObject)localObject).optLong("id");
          this.currentBookList.isCollect = ((JSONObject)localObject).optInt("isCollect");
          this.currentBookList.collectCount = ((JSONObject)localObject).optLong("collectCount");
          this.currentBookList.bookCount = ((JSONObject)localObject).optLong("bookCount");
          this.currentBookList.description = ((JSONObject)localObject).optString("des");
          this.currentBookList.name = ((JSONObject)localObject).optString("name");
          this.currentBookList.authorHeadImg = ((JSONObject)localObject).optString("authorHeadImg");
          // bookListType and bookListTypeName both come from "bookListType". Likewise, bookCount
          // and totalBooks both come from "bookCount".
          this.currentBookList.bookListType = ((JSONObject)localObject).optString("bookListType");
          this.currentBookList.authorName = ((JSONObject)localObject).optString("authorName");
          this.currentBookList.bookListTypeId = ((JSONObject)localObject).optInt("bookListTypeId");
          this.currentBookList.bookListTypeName = ((JSONObject)localObject).optString("bookListType");
          this.currentBookList.isSelfCreate = ((JSONObject)localObject).optInt("isSelfCreate");
          this.currentBookList.totalBooks = ((JSONObject)localObject).optLong("bookCount");
          localObject = ((JSONObject)localObject).optJSONArray("books");
          // A missing or empty "books" array leaves books empty.
          if ((localObject != null) && (((JSONArray)localObject).length() > 0)) {
            for (int i = 0; i < ((JSONArray)localObject).length(); i++)
            {
              JSONObject localJSONObject = ((JSONArray)localObject).optJSONObject(i);
              // Each pass takes the currentBook of a new BookList, so every entry added to books
              // is a separate object.
              BookList localBookList = new BookList();
              this.currentBookList.currentBook = localBookList.currentBook;
              this.currentBookList.currentBook.bookId = localJSONObject.optLong("bookId");
              this.currentBookList.currentBook.bookName = localJSONObject.optString("bookName");
              this.currentBookList.books.add(this.currentBookList.currentBook);
            }
          }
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
   * Reads the "Data" array, and a missing array adds no banners. An absent id gives 0, and absent
   * URLs give "".
   */
  private void parseBanners(JSONObject json)
  {
    JSONArray localJSONArray = json.optJSONArray("Data");
    if (localJSONArray != null)
    {
      int i = 0;
      while (i < localJSONArray.length())
      {
        JSONObject localJSONObject = localJSONArray.optJSONObject(i);
        this.currentBanner = new BannerItem(this);
        this.currentBanner.bannerId = localJSONObject.optInt("id", 0);
        this.currentBanner.imageUrl = localJSONObject.optString("imgUrl", "");
        this.currentBanner.actionUrl = localJSONObject.optString("actionUrl", "");
        this.currentBanner.bannerType = localJSONObject.optInt("type");
        this.banners.add(this.currentBanner);
        i++;
      }
    }
  }
}
