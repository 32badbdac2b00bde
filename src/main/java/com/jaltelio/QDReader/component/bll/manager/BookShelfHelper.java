/*
 * Builds the lists of shelf items shown on the bookshelf from BookShelfManager's per-category book
 * lists and TagManager's category list. loadBookShelfByType chooses the source: a nonzero
 * categoryId goes to loadBooks, categoryId 0 with showMode 0 goes to getAllBooks, and any other
 * showMode goes to loadGroupedBooks. It then hands the list to sortItems, which sorts it in place
 * through BookShelfManager. Single-book items take their update time from the book's last chapter
 * time, while grouped category items get theirs from updateLatestUpdateTime.
 */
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
   * Books of one category. With qdOnly set, only items whose type is "qd" in any case are
   * kept. The update time is the book's last chapter time.
   */
  public static ArrayList<BookShelfItem> loadBooks(int categoryId, boolean qdOnly)
  {
    ArrayList<BookShelfItem> items = new ArrayList<>();
    List<ShelfBookItem> books = BookShelfManager.getInstance().getBooksByCategory(categoryId);
    for (int j = 0; j < books.size(); j++)
    {
      ShelfBookItem book = books.get(j);
      // bookType is read only when qdOnly is true, thanks to short-circuiting, so it must be
      // non-null in that case.
      if (!qdOnly || book.bookType.equalsIgnoreCase("qd"))
      {
        BookShelfItem shelfItem = new BookShelfItem(book);
        shelfItem.setUpdateTime(book.lastChapterTime);
        items.add(shelfItem);
      }
    }
    return items;
  }

  public static ArrayList<BookShelfItem> getAllBooks(int categoryId, boolean qdOnly)
  {
    // Passes true for groupByCategory, so each category with books comes back as one grouped item
    // after the books of categoryId.
    return loadBookShelf(categoryId, true, qdOnly);
  }

  /**
   * First the books of categoryId, then every category that has books. Each such category
   * becomes either one grouped item or one item per book. A null category list counts as empty,
   * and null categories or books are skipped.
   */
  public static ArrayList<BookShelfItem> loadBookShelf(int categoryId, boolean groupByCategory, boolean qdOnly)
  {
    ArrayList<BookShelfItem> items = new ArrayList<>();
    // These books are selected the same way as in loadBooks and always come before any category
    // entries.
    List<ShelfBookItem> books = BookShelfManager.getInstance().getBooksByCategory(categoryId);
    for (int j = 0; j < books.size(); j++)
    {
      ShelfBookItem book = books.get(j);
      if (!qdOnly || book.bookType.equalsIgnoreCase("qd"))
      {
        BookShelfItem shelfItem = new BookShelfItem(book);
        shelfItem.setUpdateTime(book.lastChapterTime);
        items.add(shelfItem);
      }
    }
    List<BookShelfCategory> categories = TagManager.getInstance().getAllTags();
    // The bound is rechecked on every pass, and a null list gives zero iterations.
    for (int j = 0; j < (categories == null ? 0 : categories.size()); j++)
    {
      BookShelfCategory category = categories.get(j);
      if (category != null)
      {
        List<ShelfBookItem> categoryBooks = BookShelfManager.getInstance().getBooksByCategory(category.categoryId);
        // A category with no books adds nothing in either mode.
        if (categoryBooks != null && categoryBooks.size() > 0)
        {
          if (groupByCategory)
          {
            // the whole category is shown as one shelf item
            BookShelfItem shelfItem = new BookShelfItem(category, categoryBooks);
            items.add(shelfItem);
            // The update time is set after the item is already in the list, but the list holds the
            // same object, so the time shows there too.
            updateLatestUpdateTime(shelfItem);
          }
          else
          {
            for (int m = 0; m < categoryBooks.size(); m++)
            {
              ShelfBookItem book = categoryBooks.get(m);
              // The qdOnly filter is applied per book only here, because a grouped item receives
              // all of its category's books.
              if (book != null && (!qdOnly || book.bookType.equalsIgnoreCase("qd")))
              {
                BookShelfItem shelfItem = new BookShelfItem(book);
                shelfItem.setUpdateTime(book.lastChapterTime);
                items.add(shelfItem);
              }
            }
          }
        }
      }
    }
    return items;
  }

  public static ArrayList<BookShelfItem> loadBookShelfByType(int categoryId, int showMode, boolean qdOnly)
  {
    // For example, categoryId 5 gives loadBooks(5, qdOnly), categoryId 0 with showMode 0 gives
    // getAllBooks, and categoryId 0 with showMode 1 gives loadGroupedBooks, which takes no qdOnly.
    return sortItems(categoryId == 0 ? showMode == 0 ? getAllBooks(categoryId, qdOnly) : loadGroupedBooks() : loadBooks(categoryId, qdOnly));
  }

  /**
   * Expects getAllTags, each category and each getBooksByCategory result to be non-null, and
   * creates an item only for a category with at least one book.
   */
  public static ArrayList<BookShelfItem> loadGroupedBooks()
  {
    ArrayList<BookShelfItem> items = new ArrayList<>();
    List<BookShelfCategory> categories = TagManager.getInstance().getAllTags();
    for (int j = 0; j < categories.size(); j++)
    {
      BookShelfCategory category = categories.get(j);
      List<ShelfBookItem> categoryBooks = BookShelfManager.getInstance().getBooksByCategory(category.categoryId);
      if (categoryBooks.size() > 0)
      {
        BookShelfItem shelfItem = new BookShelfItem(category, categoryBooks);
        items.add(shelfItem);
        updateLatestUpdateTime(shelfItem);
      }
    }
    return items;
  }

  // sets the newest update time among the books that were updated after they were last read, or 0
  private static void updateLatestUpdateTime(BookShelfItem shelfItem)
  {
    // A null or empty book list leaves the item's update time unchanged.
    if (shelfItem.getBookItems() != null && shelfItem.getBookItems().size() != 0)
    {
      long firstUpdateTime = shelfItem.getBookItems().get(0).lastChapterTime;
      long latestUpdateTime = shelfItem.getBookItems().get(0).lastReadTime
              >= shelfItem.getBookItems().get(0).lastChapterTime ? 0L : firstUpdateTime;
      // Index 0 is checked again here, which does no harm. Worked example: A has chapter 100 and
      // read 150, so the seed is 0. B has chapter 200 and read 50, so the result becomes 200. C
      // has chapter 300 and read 400, so it is skipped. The result is 200.
      for (int j = 0; j < shelfItem.getBookItems().size(); j++)
      {
        if (shelfItem.getBookItems().get(j).lastChapterTime > latestUpdateTime
                && shelfItem.getBookItems().get(j).lastChapterTime
                > shelfItem.getBookItems().get(j).lastReadTime)
        {
          latestUpdateTime = shelfItem.getBookItems().get(j).lastChapterTime;
        }
      }
      shelfItem.setUpdateTime(latestUpdateTime);
    }
  }

  public static ArrayList<BookShelfItem> sortItems(ArrayList<BookShelfItem> items)
  {
    BookShelfManager.getInstance().sortShelf(items);
    return items;
  }
}
