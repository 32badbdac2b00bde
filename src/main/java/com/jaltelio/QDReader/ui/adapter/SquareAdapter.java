/*
 * Drives the book list square: one header row followed by one card per BookList. headerType picks
 * a square banner header (0), an action header (1) or an empty view; setHeader supplies the
 * BookListModule that both header kinds read, and setShowRecommend decides whether the square part
 * is drawn. Each card's type tag, collect button and counts are derived from its BookList fields
 * at bind, and the holder is also given the item and its books before its own bindBooks runs.
 */
package com.jaltelio.QDReader.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.BookList;
import com.jaltelio.QDReader.component.entity.BookListModule;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.recyclerview.HeaderFooterAdapter;
import com.jaltelio.QDReader.ui.holder.ItemViewHolder;
import com.jaltelio.QDReader.ui.recombooklist.ActionHolder;
import com.jaltelio.QDReader.ui.recombooklist.BookSquareHolder;
import com.jaltelio.QDReader.ui.recombooklist.RecomBookListHolder;

import java.util.List;

public class SquareAdapter extends HeaderFooterAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<BookList> items;
    /**
     * Read only in bindHeaderViewHolder; while it is null the header is left as created.
     */
    private BookListModule header;
    /**
     * bindHeaderViewHolder casts the holder according to the current value, so it has to match the
     * value in force when the header holder was created.
     */
    private int headerType = 0;
    private boolean showRecommend = false;
    private boolean flag = false;

    public SquareAdapter(Context context) {
        super(context);
        ctx = context;
        inflater = LayoutInflater.from(ctx);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setItems(List<BookList> items) {
        this.items = items;
    }

    public void setHeader(BookListModule header) {
        this.header = header;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    /**
     * Returns null for a null or empty list; any other position indexes the list directly.
     */
    private BookList getItem(int position) {
        BookList item;

        if ((items == null) || (items.size() <= 0))
            item = null;
        else
            item = items.get(position);

        return item;
    }

    protected void bindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BookList item;
        item = getItem(position);
        RecomBookListHolder holder = (RecomBookListHolder) viewHolder;
        if (item != null) {
            holder.setBookListInfo(item);
            holder.setRecomBooks(item.books);
            holder.setCollectCount(item.collectCount);

            // Reset to VISIBLE first because a recycled holder may have been hidden by the final
            // branch.
            holder.headTagView.setVisibility(View.VISIBLE);
            holder.headTagView.setText(item.bookListTypeName);

            // Ids 1 to 5 get their own labels, with 2 and 3 sharing one, and any id above 100 gets
            // the classic label; 0, negatives and 6 to 100 hide the tag, e.g. id 101 shows classic
            // and id 50 hides it.
            if (item.bookListTypeId == 1) {
                holder.headTagView.setBackgroundResource(R.drawable.booklist_label_highv);
            } else if (item.bookListTypeId == 2) {
                holder.headTagView.setBackgroundResource(R.drawable.booklist_label_selected);
            } else if (item.bookListTypeId == 3) {
                holder.headTagView.setBackgroundResource(R.drawable.booklist_label_selected);
            } else if (item.bookListTypeId == 4) {
                holder.headTagView.setBackgroundResource(R.drawable.booklist_label_user);
            } else if (item.bookListTypeId == 5) {
                holder.headTagView.setBackgroundResource(R.drawable.booklist_label_author);
            } else if (item.bookListTypeId > 100) {
                holder.headTagView.setBackgroundResource(R.drawable.booklist_label_classic);
            } else {
                holder.headTagView.setVisibility(View.GONE);
            }

            holder.descriptionView.setText(item.description);
            holder.bookListNameView.setText(item.name);
            // The statue drawable is passed for both fallback image arguments.
            GlideLoaderUtil.loadImage(((RecomBookListHolder) (holder)).userAvatarView, item.authorHeadImg, R.drawable.statue, R.drawable.statue);
            // Fills the shudanbookcount format with totalBooks as text, e.g. 12 books puts "12"
            // into its placeholder.
            holder.listCountView.setText(String.format(ctx.getString(R.string.shudanbookcount), new Object[]{Long.toString(item.totalBooks)}));
            // An empty name clears the view so a recycled holder does not keep the previous
            // author.
            if (!StringUtil.isEmpty(item.authorName))
                holder.userNameView.setText(item.authorName);
            else
                holder.userNameView.setText("");

            holder.setListState(item.isCollect, item.isSelfCreate, item.bookListId);
            holder.bindBooks();
            holder.reserveCountView.setText(String.format(ctx.getString(R.string.shouchangtag), new Object[]{Long.toString(item.collectCount)}));

            // Collected lists show the disable icon when self-created and the done icon otherwise,
            // both with color_b5babb count text; uncollected lists show the plain collect icon
            // with color_d23e3b text.
            if (item.isCollect == 1) {
                if (item.isSelfCreate == 1) {
                    holder.reserveButtonView.setImageResource(R.drawable.button_collect_disable);
                    holder.reserveCountView.setTextColor(ctx.getResources().getColor(R.color.color_b5babb));
                } else {
                    holder.reserveButtonView.setImageResource(R.drawable.button_collect_done);
                    holder.reserveCountView.setTextColor(ctx.getResources().getColor(R.color.color_b5babb));
                }
            } else {
                holder.reserveButtonView.setImageResource(R.drawable.button_collect);
                holder.reserveCountView.setTextColor(ctx.getResources().getColor(R.color.color_d23e3b));
            }
        }
    }

    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = inflater.inflate(R.layout.recom_book_list_square_item_view, null);
        return new RecomBookListHolder(ctx, view);
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent,
                                        int viewType) {
        Object obj;
        if (headerType == 0) {
            View view = inflater.inflate(R.layout.recom_booklist_sqaure_header, null);
            BookSquareHolder holder = new BookSquareHolder(ctx, view);
            obj = holder;
        } else {
            if (headerType == 1) {
                View view = inflater.inflate(R.layout.recom_booklist_action_header, null);
                ActionHolder holder = new ActionHolder(view, ctx);
                obj = holder;
            } else {
                // Uses the context field of the base class.
                obj = new ItemViewHolder(new View(context));
            }
        }

        return ((RecyclerView.ViewHolder) (obj));
    }

    protected int getContentItemCount() {
        int count;

        if (items == null)
            count = 0;
        else
            count = items.size();

        return count;
    }

    /**
     * There is always exactly one header row, even when header is null or has nothing to show.
     */
    protected int getHeaderItemCount() {
        return 1;
    }

    /**
     * Only sets headerType; nothing is redrawn here.
     */
    public void setHeaderType(int type) {
        headerType = type;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BookSquareHolder holder;

        if (header != null) {
            if (headerType == 0) {
                holder = ((BookSquareHolder) viewHolder);
                // With no banners the gap is hidden and setSquareData is skipped; with banners the
                // data is always stored, but bindSquare and showSquare run only when showRecommend
                // is set.
                if ((header.banners == null)
                        || ((header.banners != null) && (header.banners.size() == 0))) {
                    holder.gapView.setVisibility(View.GONE);
                } else {
                    holder.gapView.setVisibility(View.VISIBLE);
                    holder.setSquareData(header);
                    if ((showRecommend)) {
                        holder.bindSquare();
                        holder.showSquare();
                    }
                }

            } else if ((headerType == 1)
                    && ((!StringUtil.isEmpty(header.picUrl))
                    || (!StringUtil.isEmpty(header.title))
                    || (!StringUtil.isEmpty(header.description)) || (header.bookLists
                    .size() != 0))) {
                ActionHolder actionHolder;

                actionHolder = (ActionHolder) viewHolder;
                actionHolder.actionIcon.setVisibility(View.VISIBLE);
                GlideLoaderUtil.loadImage(actionHolder.actionIcon, header.picUrl);
                actionHolder.actionDesc.setText(header.description);
                actionHolder.actionName.setText(header.title);
            }
        }
    }
}
