/*
 * Lays out a recommended book list's detail as one content list: a header row, one row per loaded
 * book, then a block of list rows, then game rows. getContentItemCount, getContentViewType and
 * bindContentViewHolder all derive row positions from the same counts on bookList, so they must
 * stay in step. getOwnerOtherBookListState picks the block: 0 uses related lists, 1 uses the
 * owner's other lists, and any other value gives zero rows. setBookList, setShowItems and
 * setBookListId only store values, so the caller refreshes the list.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookListDetail;
import com.jaltelio.QDReader.component.entity.BookListSummary;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.recombooklist.BookDetailHolder;
import com.jaltelio.QDReader.ui.recombooklist.BookListTitleHolder;
import com.jaltelio.QDReader.ui.recombooklist.FilterSelectListener;
import com.jaltelio.QDReader.ui.recombooklist.RecomBookListInfoViewHolder;
import com.jaltelio.QDReader.ui.recombooklist.RecomGameViewHolder;

public class RecomBookListDetailAdapter extends HeaderFooterAdapter
{

	private BookListDetail bookList;
	private View.OnClickListener clickListener;
	private FilterSelectListener sectionListener;
	private boolean showItems = true;
	private long bookListId = 0;
    /**
     * A nonzero id sets hasBookListId, which makes the block counts compare against getTotalCount
     * instead of getBookCount.
     */
    private boolean hasBookListId = false;
	private Context hostContext;
	
	public RecomBookListDetailAdapter(Context context)
	{
		super(context);
		hostContext = context;
		if (Boolean.FALSE)
		{
			System.out.println(Predicate.class);
		}
	}

	@Override
	public int getContentItemCount()
	{
		int countNum = 0;
		if (bookList != null)
		{
			int bookCount = bookList.getBooksSize();
			int leadCount = getLeadingCount();
			int trailCount = getTrailingCount();
			
			int gameCount;
			if(bookList.isFiltered())
				gameCount = 0;
			else
				gameCount = bookList.getGameCount();

			int entrance = bookList.getOwnerOtherBookListState();
			
			// With state 1, 3 books, 2 other lists and 1 game, the count is 1 + 3 + 2 + 1 = 7
			// rows; a state other than 0 or 1 leaves 0, so not even the header shows.
			if (entrance == 1)
			{
				countNum = 1 + bookCount + trailCount + gameCount;
			}
			else if (entrance == 0)
			{
				countNum = 1 + bookCount + leadCount + gameCount;
			}
		}
		return countNum;
	}
	
	
	// related book lists are only shown once every book of the list is loaded
	private int getLeadingCount()
	{
		// The related-list count drops to 0 while filtered or while totalCount exceeds
		// getBooksSize. totalCount comes from getTotalCount when an id is set, otherwise from
		// getBookCount.
		int count = 0;
		if (bookList != null)
		{
			count = bookList.getRelationBookListSize();
			int totalCount = hasBookListId ? bookList.getTotalCount() : bookList.getBookCount();
			int hideRelated = (bookList.isFiltered() || totalCount > bookList.getBooksSize()) ? 1 : 0;
			count = (hideRelated != 0) ? 0 : count;
		}
		return count;
	}

	/**
	 * Applies the same rule as getLeadingCount to the owner's other lists: they count only when
	 * the list is unfiltered and every counted book is loaded. A totalCount of 10 with 3 loaded
	 * books gives 0.
	 */
	private int getTrailingCount()
	{
		int count = 0;
		if (bookList != null)
		{
			count = bookList.getOwnerOtherBookListSize();
			int totalCount = hasBookListId ? bookList.getTotalCount() : bookList.getBookCount();
			int position = (bookList.isFiltered() || totalCount > bookList.getBooksSize()) ? 1 : 0;
			count = (position != 0) ? 0 : count;
		}
		return count;
	}
	

	// 0 header, 1 book, 2 book list, 3 game
	@Override
	public int getContentViewType(int position)
	{
		int type = 0;
		// With no bookList, or a position out of range, the type falls back to 0, the header.
		if (bookList != null && position >= 0 && position < getContentItemCount())
		{
			int leadCount = getLeadingCount();
			int trailCount = getTrailingCount();
			
			int entrance = bookList.getOwnerOtherBookListState();
			int otherCount = 0;
			if(entrance == 1)
				otherCount = trailCount;
			else if(entrance == 0)
				otherCount = leadCount;
			
			 // Book rows span the loaded books, as in getContentItemCount. Example: 3 books, 2
			 // lists and 1 game give header 0, books 1 to 3, lists 4 and 5, game 6.
			 int bookCounts = bookList.getBooksSize();
			 // Rows past the books and the block fall to type 3, so with an empty block every row
			 // after the books is a game row.
			 if(position == 0)
			 {
				  type = 0;
			 }
			 else if (position > 0 && position < (1 + bookCounts))
				  type = 1;
			 else if(position > 0 && otherCount > 0 && position < (1 + bookCounts + otherCount))
				 type = 2;
			 else 
				type = 3;
		}
		return type;
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int type)
	{
		android.support.v7.widget.RecyclerView.ViewHolder holder = null;
		// Rows are inflated without a parent, so layout params from each XML root are not applied.
		LayoutInflater inflater = LayoutInflater.from(hostContext);
		
		if (type == 0)
		{
			View view = inflater.inflate(R.layout.recom_book_list_detail_header_layout, null);
			holder = new RecomBookListInfoViewHolder(hostContext, view, clickListener);
		}
		else if (type == 1)
		{
			View view = inflater.inflate(R.layout.recom_book_list_detail_subitem_layout, null);
			holder = new BookDetailHolder(hostContext, view, clickListener);
		}		
		else if (type == 2)
		{
			View view = inflater.inflate(R.layout.recom_book_list_short_detail_layout,null);
			holder = new BookListTitleHolder(hostContext,view,clickListener);
		}
		else if(type == 3)
		{
			View view = inflater.inflate(R.layout.recom_book_list_detail_game_item_layout,null);
			holder = new RecomGameViewHolder(hostContext,view,clickListener);
		}
		else
		{
			// Types other than 0 to 3 only log and return a null holder.
			Logger.d("recomBookList : Error!!!! @RecomBookListDetailAdapter#100");
		}
		return holder;
	}

	@Override
	public void bindContentViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position)
	{
		int itemType = this.getContentViewType(position);
		switch (itemType) 
		{
			case 0:
			{
				RecomBookListInfoViewHolder bookInfoHodler = (RecomBookListInfoViewHolder) holder;
				// The header gets the selected id before bindData, and its filter tip follows
				// showItems.
				bookInfoHodler.setSelectedTagId(bookListId);
				bookInfoHodler.bindData(bookList);
				bookInfoHodler.setFilterTipVisible(showItems);
				if (sectionListener != null) 
					bookInfoHodler.setSelectListener(sectionListener);
				break;
			}
			case 1:
			{
				BookDetailHolder bookholder = (BookDetailHolder) holder;
				// Book rows start at position 1, so position - 1 indexes the loaded books.
				bookholder.bindData(bookList.getBook(position - 1),bookList.isFiltered());
				bookholder.setItemVisible(showItems);
				break;
			}
			case 2:
			{
				BookListTitleHolder listHolder = (BookListTitleHolder)holder;
				int state = bookList.getOwnerOtherBookListState();
				
				int bookCount = bookList.getBooksSize();
				// With 3 books, position 4 gives subPosition 0, the first entry of the block.
				int subPosition = position - 1 - bookCount;
				int totalPosition = this.getItemCount() - 1;
				
				BookListSummary summary = null;
				int count = 0;
				int visible = 0;
				
				// The flag is set for the row at getItemCount() - 1, or at that index minus
				// getGameCount(). If getItemCount() returns 7 with 1 game, rows 6 and 5 qualify,
				// so the last list row before the game is flagged.
				if(position == totalPosition || position == totalPosition - bookList.getGameCount())
					visible = 1;
				
				switch(state)
				{
					case 0:
					{
						summary = bookList.getRelationBookList(subPosition);
						count = bookList.getRelationBookListCount();
						break;
					}
					case 1:
					{
						summary = bookList.getOwnerOtherBookList(subPosition);
						count = bookList.getOwnerOtherBookListCount();
						break;
					}

				}
					
				listHolder.setType(state);
				// Only the first block row receives the total count; the others get -1.
				listHolder.bindData(summary,subPosition == 0 ? count : -1,visible == 1);
				listHolder.setItemVisible(showItems);
				break;
			}
			case 3:
			{
				int state = bookList.getOwnerOtherBookListState();
				int subSize = 0;
				// subSize is the block length to skip; a state other than 0 or 1 gives -1 here,
				// though such states produce no rows at all.
				switch(state)
				{
					case 0:
						subSize = getLeadingCount();
						break;
					case 1:
						subSize = getTrailingCount();
						break;
					default:
						subSize = -1;
						break;
				}
				
				RecomGameViewHolder gameHolder = (RecomGameViewHolder)holder;
				int bookCount = bookList.getBooksSize();
				// With 3 books and 2 lists, position 6 gives 6 - 1 - 2 - 3 = 0, the first game.
				// That first game row also receives getRelationBookListCount, and later game rows
				// receive -1.
				int subPosition = position - 1 - subSize - bookCount;
				
				gameHolder.setGameId(bookList.getId());
				gameHolder.bindGame(bookList.getGame(subPosition),subPosition == 0 ? bookList.getRelationBookListCount() : -1);
				gameHolder.setItemVisible(showItems);
				break;
			}
		}
	}
	
	public void setBookList(BookListDetail bookList)
	{
		this.bookList = bookList;
	}

	public BookListDetail getBookList()
	{
		return bookList;
	}

	public void setClickListener(View.OnClickListener listener)
	{
		clickListener = listener;
	}

	public void setShowItems(boolean show)
	{
		showItems = show;
	}

	public void setSectionListener(FilterSelectListener listener)
	{
		sectionListener = listener;
	}

	public void setBookListId(long id)
	{
		this.bookListId = id;
		if (id != 0)
			this.hasBookListId = true;
		else
			this.hasBookListId = false;
	}

}
