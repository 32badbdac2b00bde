/*
 * Shows BookGroupData entries as bookstore book rows, each built as a BookListItemHolder and bound
 * through BaseAdViewHolder's bind and bindAd calls. The book list starts empty, and setBooks
 * replaces it only when given a non-null list.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.BookGroupData;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.bookstore.BaseAdViewHolder;
import com.jaltelio.QDReader.ui.bookstore.BookListItemHolder;

import java.util.ArrayList;

public class SmartBookAdapter extends HeaderFooterAdapter
{
  ArrayList<BookGroupData> books = new ArrayList<>();
  /**
   * Read when a holder is created, so holders made before this is set keep the value they were
   * built with, which is null by default.
   */
  public String fromPage = null;
  
  public SmartBookAdapter(Context context)
  {
    super(context);
  }
  
  @Override
  protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    BookGroupData bookGroupData = books.get(position);
    // Null entries in the list are skipped.
    if (bookGroupData != null)
    {
      BaseAdViewHolder holder = (BaseAdViewHolder)viewHolder;
      holder.bind(bookGroupData, position);
      holder.bindAd();
    }
  }
  
  @Override
  protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
  {
    return new BookListItemHolder(inflater.inflate(R.layout.bookstore_smart_book_item, null), fromPage);
  }
  
  @Override
  protected int getContentItemCount()
  {
    return books.size();
  }
  
  public void setBooks(ArrayList<BookGroupData> bookList)
  {
    if (bookList != null) {
      books = bookList;
    }
  }
}
