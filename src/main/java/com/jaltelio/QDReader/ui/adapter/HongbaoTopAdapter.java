/*
 * Ranked list of TopBook entries, each row showing cover, rank, author name, book name and
 * formatted total amount. Ranks 1 to 3 get badge drawables with no text; every other rank shows
 * its number on a transparent background. Tapping a row opens the book detail through the hosting
 * BaseActivity. No more than 500 rows are shown, however long the list is. setBooks stores a
 * non-null list by reference and refreshes.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.component.entity.TopBook;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HongbaoTopAdapter extends HeaderFooterAdapter
{

    public HongbaoTopAdapter(Context context)
    {
        super(context);
        books = new ArrayList<>();
    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // final so the click listener below can use the book.
        final TopBook book = books.get(position);
        HongbaoTopHolder holder = (HongbaoTopHolder)viewHolder;
        if (book != null)
        {
            GlideLoaderUtil.loadCover(GlideLoaderUtil.CoverType.BOOK, book.getBookId(), holder.bookPic, R.drawable.defaultcover, R.drawable.defaultcover);
            // Set on every bind so a recycled row is always visible.
            holder.rankIcon.setVisibility(View.VISIBLE);
            // Example: topNo 2 gets the no2 badge and empty text, while topNo 7 shows "7" on a
            // transparent background.
            switch (book.getTopNo())
            {
            default:
                holder.rankIcon.setText(String.valueOf(book.getTopNo()));
                holder.rankIcon.setBackgroundResource(R.color.transparent);
                break;

            case 1: // '\001'
                // The text is cleared because a recycled holder could still show a number from an
                // earlier rank.
                holder.rankIcon.setText("");
                holder.rankIcon.setBackgroundResource(R.drawable.book_list_rank_no1);
                break;

            case 2: // '\002'
                holder.rankIcon.setText("");
                holder.rankIcon.setBackgroundResource(R.drawable.book_list_rank_no2);
                break;

            case 3: // '\003'
                holder.rankIcon.setText("");
                holder.rankIcon.setBackgroundResource(R.drawable.book_list_rank_no3);
                break;
            }
            if (!TextUtils.isEmpty(book.getAuthorName()))
            {
                holder.userName.setText(book.getAuthorName());
            } else
            {
                holder.userName.setText("");
            }
            if (!TextUtils.isEmpty(book.getBookName()))
            {
                holder.bookName.setText(book.getBookName());
            } else
            {
                holder.bookName.setText("");
            }
            // The amount is turned into a string before StringUtil formats it.
            holder.money.setText(StringUtil.formatNumber(String.valueOf(book.getTotalAmount())));
            // The context must be a BaseActivity. The cast runs only when a row is tapped, so any
            // other context fails at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    ((BaseActivity)context).openBookDetail(new BookListItem(book.getBookId()));
                }
            });
            return;
        } else
        {
            return;
        }
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_hongbao_book_top, parent, false);
        return new HongbaoTopHolder(this, view);
    }

    @Override
    protected int getContentItemCount()
    {
        if (books.size() == 0 || books == null)
        {
            return 0;
        }
        // Example: a list of 750 books gives 500 rows, and the books past index 499 are never
        // bound.
        if (books.size() > 500)
        {
            return 500;
        } else
        {
            return books.size();
        }
    }

    public void setBooks(List<TopBook> list)
    {
        // A null list is ignored and the current books stay.
        if (list != null)
        {
            books = list;
            notifyDataSetChanged();
        }
    }

    private List<TopBook> books;

}
