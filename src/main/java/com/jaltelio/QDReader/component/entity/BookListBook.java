/*
 * One book inside a book list, holding its id and name and a fixed reference to the BookList
 * passed in.
 */
package com.jaltelio.QDReader.component.entity;

import com.android.internal.util.Predicate;

public class BookListBook
{
  public long bookId;
  public String bookName;
  final BookList owner;
  
  public BookListBook(BookList bookList)
  {
    this.owner = bookList;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
}
