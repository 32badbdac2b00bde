package com.jaltelio.QDReader.component.bll.manager;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookShelfCategory;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

public class BookShelfHelper
{
  public BookShelfHelper()
  {
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  /**
   * Books of one category. With paramQdOnly set, only items whose type is "qd" in any case are
   * kept. The update time is the book's last chapter time.
   */
  public static ArrayList<BookShelfItem> loadBooks(int paramCategoryId, boolean paramQdOnly)
  {
    ArrayList<BookShelfItem> localArrayList = new ArrayList<>();
    List localList = BookShelfManager.getInstance().getBooksByCategory(paramCategoryId);
    for (int j = 0; j < localList.size(); j++)
    {
      ShelfBookItem localBookItem = (ShelfBookItem) localList.get(j);
      if (!paramQdOnly || localBookItem.bookType.equalsIgnoreCase("qd"))
      {
        BookShelfItem localBookShelfItem = new BookShelfItem(localBookItem);
        localBookShelfItem.setUpdateTime(localBookItem.lastChapterTime);
        localArrayList.add(localBookShelfItem);
      }
    }
    return localArrayList;
  }

  public static ArrayList<BookShelfItem> getAllBooks(int paramCategoryId, boolean paramQdOnly)
  {
    return loadBookShelf(paramCategoryId, true, paramQdOnly);
  }

  /**
   * First the books of paramCategoryId, then every category that has books. Each such category
   * becomes either one grouped item or one item per book. A null category list counts as empty,
   * and null categories or books are skipped.
   */
  public static ArrayList<BookShelfItem> loadBookShelf(int paramCategoryId, boolean paramGroupByCategory, boolean paramQdOnly)
  {
    ArrayList<BookShelfItem> localArrayList = new ArrayList<>();
    List localList = BookShelfManager.getInstance().getBooksByCategory(paramCategoryId);
    for (int j = 0; j < localList.size(); j++)
    {
      ShelfBookItem localBookItem = (ShelfBookItem) localList.get(j);
      if (!paramQdOnly || localBookItem.bookType.equalsIgnoreCase("qd"))
      {
        BookShelfItem localBookShelfItem = new BookShelfItem(localBookItem);
        localBookShelfItem.setUpdateTime(localBookItem.lastChapterTime);
        localArrayList.add(localBookShelfItem);
      }
    }
    List localCategories = TagManager.getInstance().getAllTags();
    for (int j = 0; j < (localCategories == null ? 0 : localCategories.size()); j++)
    {
      BookShelfCategory localBookCategory = (BookShelfCategory) localCategories.get(j);
      if (localBookCategory != null)
      {
        List localBooks = BookShelfManager.getInstance().getBooksByCategory(localBookCategory.categoryId);
        if (localBooks != null && localBooks.size() > 0)
        {
          if (paramGroupByCategory)
          {
            // the whole category is shown as one shelf item
            BookShelfItem localBookShelfItem = new BookShelfItem(localBookCategory, localBooks);
            localArrayList.add(localBookShelfItem);
            updateLatestUpdateTime(localBookShelfItem);
          }
          else
          {
            for (int m = 0; m < localBooks.size(); m++)
            {
              ShelfBookItem localBookItem = (ShelfBookItem) localBooks.get(m);
              if (localBookItem != null && (!paramQdOnly || localBookItem.bookType.equalsIgnoreCase("qd")))
              {
                // Books listed per category get only an update time here, not a book status.
                BookShelfItem localBookShelfItem = new BookShelfItem(localBookItem);
                localBookShelfItem.setUpdateTime(localBookItem.lastChapterTime);
                localArrayList.add(localBookShelfItem);
              }
            }
          }
        }
      }
    }
    return localArrayList;
  }

  public static ArrayList<BookShelfItem> loadBookShelfByType(int paramCategoryId, int paramShowMode, boolean paramQdOnly)
  {
    // Category 0 with mode 0 gives getAllBooks. Category 0 with any other mode gives the category
    // items only. Any other category gives its own books. The result is always sorted in place.
    return sortItems(paramCategoryId == 0 ? paramShowMode == 0 ? getAllBooks(paramCategoryId, paramQdOnly) : loadGroupedBooks() : loadBooks(paramCategoryId, paramQdOnly));
  }

  /**
   * Expects a non-null category list and a non-null book list per category. Categories without
   * books are left out.
   */
  public static ArrayList<BookShelfItem> loadGroupedBooks()
  {
    ArrayList<BookShelfItem> localArrayList = new ArrayList<>();
    List localCategories = TagManager.getInstance().getAllTags();
    for (int j = 0; j < localCategories.size(); j++)
    {
      BookShelfCategory localBookCategory = (BookShelfCategory) localCategories.get(j);
      List localBooks = BookShelfManager.getInstance().getBooksByCategory(localBookCategory.categoryId);
      if (localBooks.size() > 0)
      {
        BookShelfItem localBookShelfItem = new BookShelfItem(localBookCategory, localBooks);
        localArrayList.add(localBookShelfItem);
        updateLatestUpdateTime(localBookShelfItem);
      }
    }
    return localArrayList;
  }

  // sets the newest update time among the books that were updated after they were last read, or 0
  private static void updateLatestUpdateTime(BookShelfItem paramBookShelfItem)
  {
    if (paramBookShelfItem.getBookItems() != null && paramBookShelfItem.getBookItems().size() != 0)
    {
      // Worked example: (update 100, read 50) starts at 100. (200, 150) raises it to 200. (300,
      // 400) is skipped because it was already read. The result is 200. If every book was read at
      // or after its update, the result is 0.
      long l1 = ((ShelfBookItem) paramBookShelfItem.getBookItems().get(0)).lastChapterTime;
      long l2 = ((ShelfBookItem) paramBookShelfItem.getBookItems().get(0)).lastReadTime
              >= ((ShelfBookItem) paramBookShelfItem.getBookItems().get(0)).lastChapterTime ? 0L : l1;
      for (int j = 0; j < paramBookShelfItem.getBookItems().size(); j++)
      {
        // A readTime equal to updateTime counts as read.
        if (((ShelfBookItem) paramBookShelfItem.getBookItems().get(j)).lastChapterTime > l2
                && ((ShelfBookItem) paramBookShelfItem.getBookItems().get(j)).lastChapterTime
                > ((ShelfBookItem) paramBookShelfItem.getBookItems().get(j)).lastReadTime)
        {
          l2 = ((ShelfBookItem) paramBookShelfItem.getBookItems().get(j)).lastChapterTime;
        }
      }
      paramBookShelfItem.setUpdateTime(l2);
    }
  }

  /**
   * Sorts the given list in place and returns that same list.
   */
  public static ArrayList<BookShelfItem> sortItems(ArrayList<BookShelfItem> paramArrayList)
  {
    BookShelfManager.getInstance().sortShelf(paramArrayList);
    return paramArrayList;
  }
}
