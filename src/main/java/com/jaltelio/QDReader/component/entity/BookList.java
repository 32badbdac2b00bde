/*
 * Mutable book-list record that BookListModule fills field by field. It starts with an empty books
 * list and a currentBook entry owned by this list.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.List;

public class BookList
{
  public String authorHeadImg;
  public String authorName;
  public List<BookListBook> books = new ArrayList();
  public long bookCount;
  public long bookListId;
  public String bookListType;
  public int bookListTypeId;
  public String bookListTypeName;
  public long collectCount;
  /**
   * BookListModule replaces this entry with each parsed book before adding that book to books.
   */
  public BookListBook currentBook = new BookListBook(this);
  public String description;
  public int extra;
  public int isCollect;
  public int isSelfCreate;
  public String name;
  public long totalBooks;
  
  public BookList()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
