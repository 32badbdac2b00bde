/*
 * Builds an author page as a RecyclerView list of mixed sections, each a BaseResult whose
 * getPageIndex value picks the section type. getContentViewType reads that index,
 * createContentViewHolder builds the matching holder and view for it, and bindContentViewHolder
 * casts the item and the holder to that type's classes, passes the data with setData and then
 * calls bind or bindData. Types 1 to 7 are sections, 0 marks an empty or out-of-range position,
 * and any other value gets a blank view with no binding. The items list is set by setItems and
 * read by every method.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.entity.book.AuthorInfo;
import com.jaltelio.QDReader.component.entity.book.BaseResult;
import com.jaltelio.QDReader.component.entity.book.BookDateList;
import com.jaltelio.QDReader.component.entity.book.BookItemList;
import com.jaltelio.QDReader.component.entity.book.FansPage;
import com.jaltelio.QDReader.component.entity.book.NoticeList;
import com.jaltelio.QDReader.component.entity.book.TagList;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.view.RecomBookListRelativeView;
import com.jaltelio.QDReader.ui.view.author.QDAuthorBookView;
import com.jaltelio.QDReader.ui.view.author.QDUserStateView;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.author.AuthorBookListHolder;
import com.jaltelio.QDReader.ui.author.AuthorFansHolder;
import com.jaltelio.QDReader.ui.author.AuthorInfoHolder;
import com.jaltelio.QDReader.ui.author.AuthorRecomBookHolder;
import com.jaltelio.QDReader.ui.author.AuthorWorksHolder;
import com.jaltelio.QDReader.ui.author.BookZoneNoticeHolder;
import com.jaltelio.QDReader.ui.author.UserStateHolder;

import java.util.List;

public class AuthorMultiTypeAdapter
  extends HeaderFooterAdapter
{
  private Context mContext;
  private LayoutInflater layoutInflater;
  /**
   * Each entry's getPageIndex must match its concrete class, for example 3 with FansPage or 5 and
   * 6 with TagList, or the casts in bindContentViewHolder throw ClassCastException.
   */
  private List<BaseResult> items;
  
  public AuthorMultiTypeAdapter(Context context)
  {
    super(context);
    mContext = context;
    layoutInflater = LayoutInflater.from(context);
  }
  
  @Override
  protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // Out-of-range positions and an unset list are skipped, matching the range check in
    // getContentViewType.
    if ((items == null) || (position <= -1) || (position >= items.size())) {
      return;
    }
    BaseResult result = items.get(position);
    // Example: an item whose getPageIndex is 4 takes case 4, is cast to BookItemList and is handed
    // to the AuthorWorksHolder built for type 4.
    switch (getContentViewType(position))
    {
    case 1: 
      AuthorInfo authorInfo = (AuthorInfo)result;
      AuthorInfoHolder authorInfoHolder = (AuthorInfoHolder)holder;
      authorInfoHolder.setData(authorInfo);
      authorInfoHolder.bind();
      return;
    case 2: 
      BookDateList bookDateList = (BookDateList)result;
      UserStateHolder userStateHolder = (UserStateHolder)holder;
      userStateHolder.setData(bookDateList);
      userStateHolder.bindData();
      return;
    case 3: 
      FansPage fansPage = (FansPage)result;
      AuthorFansHolder authorFansHolder = (AuthorFansHolder)holder;
      authorFansHolder.setData(fansPage);
      authorFansHolder.bind();
      return;
    case 4: 
      BookItemList bookItemList = (BookItemList)result;
      AuthorWorksHolder authorWorksHolder = (AuthorWorksHolder)holder;
      authorWorksHolder.setData(bookItemList);
      authorWorksHolder.bind();
      return;
    case 5: 
      TagList recomTagList = (TagList)result;
      AuthorRecomBookHolder authorRecomBookHolder = (AuthorRecomBookHolder)holder;
      authorRecomBookHolder.setData(recomTagList);
      authorRecomBookHolder.bind();
      return;
    // Types 5 and 6 both carry a TagList; they differ only in the holder class and in whether the
    // view shows its more button.
    case 6: 
      TagList bookListTagList = (TagList)result;
      AuthorBookListHolder authorBookListHolder = (AuthorBookListHolder)holder;
      authorBookListHolder.setData(bookListTagList);
      authorBookListHolder.bind();
      return;
    case 7: 
      NoticeList noticeList = (NoticeList)result;
      BookZoneNoticeHolder bookZoneNoticeHolder = (BookZoneNoticeHolder)holder;
      bookZoneNoticeHolder.setData(noticeList);
      bookZoneNoticeHolder.bindData();
      return;
    // Type 0 and unknown types have nothing to bind.
    default: 
      return;
    }
  }
  
  @Override
  protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
  {
    switch (viewType)
    {
    default: 
      // Unknown types get an empty plain View so the list still has a holder to place.
      return new ItemViewHolder(new View(mContext));
    case 0: 
      // Type 0 is the empty-state layout.
      return new ItemViewHolder(inflater.inflate(R.layout.author_empty_view_layout, null));
    case 1: 
      return new AuthorInfoHolder(layoutInflater.inflate(R.layout.author_head_layout, null), mContext);
    case 2: 
      // Sections 2, 4, 5 and 6 build their views in code, so width MATCH_PARENT and height
      // WRAP_CONTENT are set here as LinearLayout parameters.
      QDUserStateView userStateView = new QDUserStateView(mContext);
      userStateView.setBackgroundResource(R.drawable.item_bg_transparent);
      userStateView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      return new UserStateHolder(userStateView);
    case 3: 
      return new AuthorFansHolder(layoutInflater.inflate(R.layout.author_fans_list_layout, null), mContext);
    case 4: 
      QDAuthorBookView authorBookView = new QDAuthorBookView(mContext);
      authorBookView.setBackgroundResource(R.drawable.item_bg_transparent);
      authorBookView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      return new AuthorWorksHolder(authorBookView);
    case 5: 
      RecomBookListRelativeView recomView = new RecomBookListRelativeView(mContext);
      // The recommendation section shows the more button; the book-list section below turns it
      // off.
      recomView.setShowMoreBtn(true);
      recomView.setBackgroundResource(R.drawable.item_bg_transparent);
      recomView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      return new AuthorRecomBookHolder(recomView);
    case 6: 
      RecomBookListRelativeView bookListView = new RecomBookListRelativeView(mContext);
      bookListView.setShowMoreBtn(false);
      bookListView.setBackgroundResource(R.drawable.item_bg_transparent);
      bookListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      return new AuthorBookListHolder(bookListView);
    case 7: 
      return new BookZoneNoticeHolder(layoutInflater.inflate(R.layout.author_newbook_notice, null), mContext);
    }
  }
  
  @Override
  protected int getContentItemCount()
  {
    // A null or empty list counts as zero rows.
    if ((items == null) || (items.size() == 0)) {
      return 0;
    }
    return items.size();
  }
  
  @Override
  protected int getContentViewType(int position)
  {
    if ((items == null) || (position < 0) || (position >= items.size())) {
      return 0;
    }
    // The type is the item's own page index, for example 2 for the BookDateList section.
    return items.get(position).getPageIndex();
  }
  
  public void setItems(List<BaseResult> items)
  {
    // Only the reference is stored and nothing is refreshed here, so the new list shows once the
    // adapter is next asked for counts and bindings.
    this.items = items;
  }
}
