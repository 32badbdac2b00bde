/*
 * Shows BookListSummary items as recommendation rows in the content area of a HeaderFooterAdapter,
 * all using one holder type built from recom_words_item_view. Binding hands each summary to
 * RecomBookListViewHolder and then calls bindRecommend.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.RecomBookListViewHolder;

import java.util.ArrayList;

public class RecomWordsAdapter
  extends HeaderFooterAdapter
{
  /**
   * Null until setItems runs; setItems turns a null argument into an empty list, so the count
   * becomes zero.
   */
  private ArrayList<BookListSummary> items;
  private LayoutInflater layoutInflater = LayoutInflater.from(context);
  
  public RecomWordsAdapter(Context context)
  {
    super(context);
  }
  
  @Override
  protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    // Holders of any other class are left unbound.
    if ((viewHolder instanceof RecomBookListViewHolder))
    {
      RecomBookListViewHolder holder = (RecomBookListViewHolder)viewHolder;
      holder.setBookList(items.get(position));
      holder.bindRecommend();
    }
  }
  
  @Override
  protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
  {
    return new RecomBookListViewHolder(layoutInflater.inflate(R.layout.recom_words_item_view, null));
  }
  
  @Override
  protected int getContentItemCount()
  {
    return items.size();
  }
  
  /**
   * Only the reference is stored; no change notification is sent from here.
   */
  public void setItems(ArrayList<BookListSummary> items)
  {
    if (items == null)
    {
      this.items = new ArrayList<>();
      return;
    }
    this.items = items;
  }
}
